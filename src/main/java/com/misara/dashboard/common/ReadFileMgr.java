/*
 * Loads Java properties files, by default the report configuration under the application root.
 * Before loading, it checks the canonical path against a path-traversal pattern and confirms,
 * without following links, that the path names a regular file. A rejected path, a non-regular file
 * or an I/O error all yield an empty Properties object instead of an exception; only the last two
 * are logged. Callers therefore see missing keys rather than errors.
 */
package com.misara.dashboard.common;

import com.huawei.baize.resource.properties.PropertiesUtils;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.Normalizer;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件读取类
 */
public final class ReadFileMgr {

    /**
     * reportCfg.properties文件路径
     */
    public static final String CFG_PATH = DefaultEnvUtil.getAppRoot() + File.separator + "module" + File.separator
            + "misara_report" + File.separator + "com.misara.app.report" + File.separator + "config" + File.separator
            + "reportCfg.properties";

    /**
     * 输入文件名正则表达式
     */
    public static final Pattern PATTERN = Pattern.compile("(.*([/\\\\]{1}[\\.\\.]{1,2}|[\\.\\.]{1,2}[/\\\\]{1}|\\.\\.).*|\\.)");

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ReadFileMgr.class);

    private ReadFileMgr() {
    }

    /**
     * 读取properties文件（默认Cfg_Path）
     * 
     * @return Properties properties文件
     */
    public static Properties readProFile() {
        return readProFile(CFG_PATH);
    }

    /**
     * 读取properties文件
     * 
     * @param filePath Properties文件路径
     * @return Properties properties文件
     */
    public static Properties readProFile(String filePath) {
        Properties prop = new Properties();
        try {
            // 文件名安全检查
            File file = new File(filePath);
            // The canonical form is checked, so "." and ".." segments in the given path are
            // already resolved before the pattern runs.
            if (!isSafePath(file.getCanonicalPath())) {
                return prop;
            }

            Path path = file.toPath();
            // NOFOLLOW_LINKS makes a symbolic link report as not a regular file, so links are
            // refused rather than read. A missing file raises an IOException here.
            BasicFileAttributes attr =  Files.readAttributes(path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            if(attr.isRegularFile()) {
                // Loads from the original path string, which names the same file whose attributes
                // were just read.
                prop = PropertiesUtils.load(Paths.get(filePath));
            }
            else {
                LOGGER.error("[Commonerror]: ReadFileMgr#readProFile fail. Not a regular file");
            }
        } catch (FileNotFoundException e) {
            LOGGER.error("[ServiceException]: ReadFileMgr#readFile fail. The file can't be found, exp is {}");
        } catch (IOException e) {
            LOGGER.error("[ServiceException]: ReadFileMgr#readFile fail. An IO exception happens, exp is {}");
        }
        return prop;
    }

    /**
     * 输入文件名安全性检查（通过路径遍历检查）
     * 
     * @param filePath 输入文件名
     * @return boolean 文件名安全性检查结果
     */
    public static boolean isSafePath(String filePath) {
        // Null or empty input counts as unsafe.
        if (null == filePath || filePath.isEmpty()) {
            return false;
        }
        // NFKC folds compatibility characters, such as fullwidth dots or slashes, into their plain
        // forms before matching.
        String norFilePath = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        // The pattern matches when the string contains "..", a slash or backslash next to a dot,
        // or is exactly ".", and any match means unsafe. Example: "/opt/cfg/.x/a.properties"
        // contains "/." and is rejected.
        Matcher matcher = PATTERN.matcher(norFilePath);
        return !matcher.matches();
    }

    /**
     * 文件检查，仅判断文件名非空
     * 
     * @param filePath 文件名
     * @return boolean 检查结果
     */
    public static boolean isRegularFile(String filePath) {
        // Returns true for any non-null string, including an empty one; the file system is not
        // consulted.
        return filePath != null;
    }

    /**
     * 文件目录检查，仅判断文件名非空
     * 
     * @param filePath 文件名
     * @return boolean 检查结果
     */
    public static boolean isInSecureDir(String filePath) {
        // Applies the same non-null test as isRegularFile; no directory is examined.
        return filePath != null;
    }

}
