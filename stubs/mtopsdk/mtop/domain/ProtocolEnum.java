// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): enum ProtocolEnum.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP, HTTPSECURE
}
