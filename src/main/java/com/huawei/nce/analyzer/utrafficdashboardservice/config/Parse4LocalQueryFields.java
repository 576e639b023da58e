/*
 * Reads per-scene JSON query-field configuration once, when the enum constant is first created,
 * and keeps it as two lookup tables keyed by resource type. For each current scene it lists app
 * root/module/config/queryFields/<scene in lower case>/ and parses every file there whose name
 * starts with "queryFields" and ends with "json" as a list of InvQueryField. The constructor then
 * folds each entry into the tables: one holds the merged, de-duplicated property keys of a type,
 * and the other holds each key's label, built as "R" + resId + ".P" + the configured value. The
 * two public getters only read these tables, which are filled during construction alone.
 */
package com.huawei.nce.analyzer.utrafficdashboardservice.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.analyzer.utrafficdashboardservice.model.InvQueryField;
import com.misara.cbb.common.domain.util.DomainInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * 解析 QueryFields文件 获取资源对应的qyeryFields
 *
 */

public enum Parse4LocalQueryFields {
    /**
     * The only instance; its constructor runs once, during enum class initialization, so every
     * file read happens at that moment.
     */
    INSTANCE;
    /**
     * These String constants are compile-time constants, which is why the enum constructor may use
     * them while the class is still initializing.
     */
    private static final String MAPPING_FILE_NAME = "queryFields";
    private static final String FILE_NAME_EXTENSION = "json";
    private static final String RES_TAG = "R";
    private static final String COMBINE_TAG = ".";
    private static final String PROP_TAG = "P";
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Ends with a separator so that a scene name can be appended directly, e.g. scene "Core" gives
     * <root>/module/config/queryFields/core/.
     */
    private final String configFilePath = DefaultEnvUtil.getAppRoot() + File.separator + "module"
            + File.separator + "config" + File.separator + MAPPING_FILE_NAME + File.separator;

    /**
     * resType to the union of property keys from every entry of that type; replaced by a presized
     * map once entries exist.
     */
    private Map<String, List<String>> resTypePropsMap = new HashMap<>();
    /**
     * resType to property key to label; unlike the key table, a later entry with the same resType
     * replaces the earlier map rather than merging with it.
     */
    private Map<String, Map<String, String>> resTypeI18nMap = new HashMap<>();

    /**
     * A file that cannot be read adds nothing to the maps, so the getters return empty results for
     * its types instead of throwing.
     */
    Parse4LocalQueryFields() {
        Logger logger = OssLogFactory.getLog(Parse4LocalQueryFields.class);
        InvQueryField[] invQueryFields = getLocalQueryFields(logger);
        logger.warn("config list length is {}", invQueryFields.length);
        if (invQueryFields.length > 0) {
            // The initial capacity is only a size hint; distinct resTypes can be fewer than
            // entries.
            resTypePropsMap = new HashMap<>(invQueryFields.length);
            for (InvQueryField invQueryField : invQueryFields) {
                // Both tables are fed from the same entry; the label step rewrites the entry's own
                // property map, but leaves its keys, which are all the key step reads, unchanged.
                setNameMap(logger, invQueryField);
                setI18nMap(logger, invQueryField);
            }
        }
    }

    /**
     * Returns an empty array when no scenes are set; a file that cannot be read is logged and
     * skipped, and the remaining files and scenes are still read.
     */
    private InvQueryField[] getLocalQueryFields(Logger logger) {
        logger.warn("Start to read the queryFields Json file.");
        List<InvQueryField> queryFields = new ArrayList<>();
        try {
            // Initialized here, before the scene set is queried.
            DomainInfoUtil.init();
            Set<String> scenes = DomainInfoUtil.getCurrentScenes();
            // With no scene nothing is read, and the "end" message is not logged.
            if (scenes == null || scenes.isEmpty()) {
                return new InvQueryField[0];
            }
            for (String scene : scenes) {
                // Lower-casing with a fixed English locale keeps directory names independent of
                // the host's default locale.
                File confDir = FileUtils.getFile(configFilePath + scene.toLowerCase(Locale.ENGLISH) + File.separator);
                if (confDir == null || !confDir.isDirectory()) {
                    logger.error("local Config File for scene [{}] not Exist", scene);
                    continue;
                }
                List<InvQueryField> localQueryFields = getLocalQueryFields(logger, scene, confDir);
                queryFields.addAll(localQueryFields);
            }
        } catch (IOException e) {
            logger.error("parse queryField config error, find IOException");
        }
        logger.warn("Read the queryField Json file end.");
        return queryFields.toArray(new InvQueryField[0]);
    }

    private List<InvQueryField> getLocalQueryFields(Logger logger, String scene, File confDir) throws IOException {
        List<InvQueryField> queryFields = new ArrayList<>();
        logger.warn("{} config files traverse start.", scene);
        // listFiles gives null when the path is not a directory or cannot be listed; both cases
        // are handled like an empty directory.
        File[] mappingFiles = confDir.listFiles();
        if (null == mappingFiles || mappingFiles.length <= 0) {
            logger.error("{} has no config file,please check it", scene);
            return queryFields;
        }
        for (File configFile : mappingFiles) {
            if (configFile == null || configFile.isDirectory()) {
                continue;
            }
            // Matching is case-sensitive on prefix and suffix, e.g. "queryFields_ipran.json" is
            // read while "QueryFields.json" and "queryFields.json.bak" are not.
            if (configFile.getName().startsWith(MAPPING_FILE_NAME)
                    && configFile.getName().endsWith(FILE_NAME_EXTENSION)) {
                File config = FileUtils.getFile(configFile);
                if (config == null) {
                    logger.error("{} config file is null", scene);
                    // break, not continue: the remaining files of this scene are not examined, but
                    // those already parsed are kept.
                    break;
                }
                // The whole file must be a JSON array of InvQueryField; unknown fields are
                // ignored, and a malformed file is logged and skipped.
                try {
                    // The TypeReference subclass carries the generic element type, so Jackson
                    // builds InvQueryField objects rather than plain maps.
                    List<InvQueryField> localQueryFields = mapper.readValue(config, new InvQueryFieldReference());
                    queryFields.addAll(localQueryFields);
                } catch (IOException e) {
                    logger.error("parse queryField config {} error", configFile.getName(), e);
                }
            }
        }
        logger.warn("{} config files traverse end.", scene);
        return queryFields;
    }

    /**
     * 将配置文件中的list，转换为map；key：resType， value：propsList
     *
     * @param logger 写入日志
     * @param invQueryField 构造的对象
     */
    private void setNameMap(Logger logger, InvQueryField invQueryField) {
        logger.warn("start to extract file.");
        // Each entry needs a non-null property map; its keys become the type's query fields.
        String resType = invQueryField.getResType();
        if (resTypePropsMap.containsKey(resType)) {
            List<String> nameList = resTypePropsMap.get(resType);
            nameList.addAll(invQueryField.getPropsList().keySet());
            // Passing through a HashSet drops duplicate keys but also loses their order, e.g. [a,
            // b] plus keys [b, c] becomes a, b, c in hash order.
            nameList = new ArrayList<>(new HashSet<>(nameList));
            resTypePropsMap.put(resType,nameList);
        } else {
            resTypePropsMap.put(resType, new ArrayList<>(invQueryField.getPropsList().keySet()));
        }
        logger.warn("extract file end.");
    }

    /**
     * 添加标签前缀
     *
     * @param logger 写入日志
     * @param invQueryField 构造的对象
     */
    private void setI18nMap(Logger logger, InvQueryField invQueryField) {
        logger.warn("start to split tag");
        String resId = invQueryField.getResId();
        Map<String, String> propsList = invQueryField.getPropsList();
        // Replacing the value of an existing key during iteration is not a structural change, so
        // the loop can rewrite the map it walks without a ConcurrentModificationException.
        for (Map.Entry<String, String> entry : propsList.entrySet()) {
            // Example: resId "1001" and value "name" give the label "R1001.Pname".
            String label = RES_TAG + resId + COMBINE_TAG + PROP_TAG +
                    entry.getValue();
            propsList.put(entry.getKey(), label);
        }
        // The stored map is the entry's own map, now holding labels instead of the configured
        // values.
        resTypeI18nMap.put(invQueryField.getResType(), propsList);
    }

    /**
     * 根据resType类型 获取对应的queryFields
     *
     * @param resType 资源类型
     * @return queryFields集合List<String>
     */
    public List<String> getQueryFieldsByResType(String resType) {
        // Unknown, null or empty types get a new empty list; a known type gets the stored list
        // itself, so a caller's changes to it are seen by later callers.
        if (resType == null || resType.isEmpty() || !resTypePropsMap.containsKey(resType)) {
            return new ArrayList<>(0);
        }
        return resTypePropsMap.get(resType);
    }

    public Map<String, String> getI18nLabelByResType(String resType) {
        if (resType == null || resType.isEmpty() || !resTypeI18nMap.containsKey(resType)) {
            // The fallback is the shared immutable empty map, while known types return the stored
            // mutable map.
            return Collections.emptyMap();
        }
        return resTypeI18nMap.get(resType);
    }

    /**
     * Named subclass so the full generic type List<InvQueryField> survives erasure and reaches the
     * mapper.
     */
    private static final class InvQueryFieldReference extends TypeReference<List<InvQueryField>> {
    }
}
