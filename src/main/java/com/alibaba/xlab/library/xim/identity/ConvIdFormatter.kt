package com.alibaba.xlab.library.xim.identity

object ConvIdFormatter {
    /**
     * 解决ConvId的标准化问题
     *
     * @param bizConvId 业务的会话ID
     * @param domain    消息域名
     * @return 真正消息域规范的会话ID
     */
    fun withDomain(bizConvId: String, domain: String): String {
        // An id already ending in domain is returned unchanged, so repeat calls add one suffix
        // only: ("123", "im") gives "123@im", and ("123@im", "im") gives "123@im" again.
        return if (bizConvId.endsWith(domain)) bizConvId else bizConvId +"@"+ domain
    }
}
