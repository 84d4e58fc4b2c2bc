package app.work;

import checks.ParamChecks;

/**
 * Pairs a tag with a work spec id, rejecting a null tag but allowing a null id.
 */
public final class WorkTag {

    public final String tag;
    public final String workSpecId;

    public WorkTag(String tag, String workSpecId) {
        ParamChecks.checkNotNull(tag, "tag");
        this.tag = tag;
        this.workSpecId = workSpecId;
    }
}
