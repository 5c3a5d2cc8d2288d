// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): enum JsonTypeEnum.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
