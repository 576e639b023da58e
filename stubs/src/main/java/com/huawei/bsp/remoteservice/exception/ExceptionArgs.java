package com.huawei.bsp.remoteservice.exception;

/**
 * Stand-in for the argument arrays of an error's description, reason, detail and advice messages.
 */
public class ExceptionArgs {
    private final String[] descArgs;

    private final String[] reasonArgs;

    private final String[] detailArgs;

    private final String[] adviceArgs;

    public ExceptionArgs(String[] descArgs, String[] reasonArgs, String[] detailArgs, String[] adviceArgs) {
        this.descArgs = descArgs;
        this.reasonArgs = reasonArgs;
        this.detailArgs = detailArgs;
        this.adviceArgs = adviceArgs;
    }

    public String[] getReasonArgs() {
        return reasonArgs;
    }

    public String[] getDetailArgs() {
        return detailArgs;
    }
}
