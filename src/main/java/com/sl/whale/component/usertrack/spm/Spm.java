/*
 * Builds spm tracking strings of the form prefix.node.page.section, joined with dots, where any
 * null or empty segment becomes 0. Spm.Builder takes a PageIds pair, keeps its second element as
 * the node id and its first as the title, optionally appends underscore suffixes to the page and
 * section chains, then calls the private constructor, which rejects an empty node id. toString
 * renders the result as an spm-url parameter; for settingsPage with no chains set that is
 * spm-url=a2s59.12521901.0.0.
 */
package com.sl.whale.component.usertrack.spm;

import android.text.TextUtils;
import android.util.Pair;

/**
 * 记录打点信息
 */
public class Spm {
    /**
     * spm前缀
     */
    private final String spmPrefix = "a2s59";
    /**
     * 标题
     */
    private String title = "";
    /**
     * 页面id
     */
    private final String node;

    /**
     * 页面层级id
     */
    private String page;
    /**
     * 功能区id
     */
    private String section;

    private String combinedKey;

    /**
     * Only Builder.build calls this; page and section may be null or empty because join turns them
     * into 0, but an empty node id throws, so a pair whose second is empty fails at build time
     * rather than when the Builder is created.
     */
    private Spm(String node, String page, String section, String title) {
        if (TextUtils.isEmpty(node)) {
            throw new IllegalArgumentException("node b is empty");
        }
        this.node = node;
        this.page = page;
        this.section = section;
        combinedKey = page + "_" + section;
        this.title = title;
    }

    private String buildUrlParam() {
        return "spm-url" + "=" + getSpm();
    }

    public String getSpm() {
        // Segment order is fixed as prefix, node id, page chain, section chain, so exactly four
        // segments are always emitted.
        return join(spmPrefix, node, page, section);
    }

    private String join(String... args) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String s : args) {
            // Writing 0 for a missing segment keeps positions from shifting: join("a2s59",
            // "12521901", null, "") gives a2s59.12521901.0.0.
            if (TextUtils.isEmpty(s)) {
                s = "0";
            }
            // A dot goes before every segment except the first, so four segments give three dots.
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(".");
            }
            builder.append(s);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return buildUrlParam();
    }

    public static class Builder {
        private final String spmId;

        private String nodeChain;
        private String sectionChain = "";
        private String title = "";

        private String nodeSuffix;
        private String sectionSuffix;

        /**
         * Reads the pair at once, so a null pair throws NullPointerException here; nodeChain stays
         * null and sectionChain empty unless assigned, and getSpm renders both as 0.
         */
        public Builder(Pair<String, String> nodePair) {
            spmId = nodePair.second;
            title = nodePair.first;
        }

        //检查是否需要添加下划线
        public Spm build() {
            // 需要添加下划线
            if (!TextUtils.isEmpty(nodeSuffix)) {
                // The joined chain is stored back into the field, so each further build or
                // toString on the same Builder appends the suffix again, e.g. x with suffix y
                // becomes x_y, then x_y_y.
                nodeChain += "_" + nodeSuffix;
            }
            if (!TextUtils.isEmpty(sectionSuffix)) {
                sectionChain += "_" + sectionSuffix;
            }
            return new Spm(spmId, nodeChain, sectionChain, title);
        }

        @Override
        public String toString() {
            // Calls build, so it creates a new Spm each time and shares build's effect on the
            // stored chains.
            return build().toString();
        }
    }
}
