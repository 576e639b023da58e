/*
 * Validates request strings with regular expressions after NFKC normalization, so full-width forms
 * such as "１２３" are checked as "123". The two filter methods return true for valid input.
 * checkParaInvalid returns true for invalid input, so the two kinds have opposite polarity.
 */
package com.lorronor.srv.config.utils;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 租户、项目、任务、查询条件参数输入校验类
 *
 */
public final class ParamCheckUtil {
    // 合法任务名(1.可用中文、英文，数字，下划线;2.长度为3-128个字符)
    private static final String REGEX_TASK = "^[\\w\\u4e00-\\u9fa5]{3,128}$";

    // 合法id(只能是数字)
    private static final String REGEX_INT = "^[0-9]+$";

    private ParamCheckUtil() {
        
    }

    /**
     * 校验名称的合法性，可以输入中文、英文，数字，下划线，长度为3-128个字符
     */
    public static boolean filterString(String strPara) {
        Pattern pattern = Pattern.compile(REGEX_TASK);
        return pattern.matcher(Normalizer.normalize(strPara, Normalizer.Form.NFKC)).find();
    }

    /**
     * 校验id的合法性，只能是数字
     */
    public static boolean filterInt(String strPara) {
        Pattern pattern = Pattern.compile(REGEX_INT);
        // Needs at least one digit, so "" is false, as are signs and decimal points.
        return pattern.matcher(Normalizer.normalize(strPara, Normalizer.Form.NFKC)).find();
    }
    
    /**
     * 特殊字符校验
     */
    public static boolean checkParaInvalid(String strPara) {
        //传入参数为null或者为空，不需要检验
        if (StringUtils.isBlank(strPara)) {
            // A null, empty or whitespace-only value counts as valid here.
            return false;
        }
        //特殊字符：回车,换行,<,>,\,&,引号和括号
        String regex = "[\\r\\n><\\\\&\\\"\\'()]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(
            Normalizer.normalize(strPara, Normalizer.Form.NFKC));
        return matcher.find();
        
    }
}
