// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): base of typed response objects.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    public abstract Object getData();
}
