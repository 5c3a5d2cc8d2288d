// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): enum EnvModeEnum.
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST
}
