// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): enum MethodEnum.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
