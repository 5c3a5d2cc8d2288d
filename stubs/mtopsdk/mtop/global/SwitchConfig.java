// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): global switches.
package mtopsdk.mtop.global;

public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private boolean globalSpdySwitchOpen = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public boolean getGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }

    public void setGlobalSpdySwitchOpen(boolean open) {
        this.globalSpdySwitchOpen = open;
    }
}
