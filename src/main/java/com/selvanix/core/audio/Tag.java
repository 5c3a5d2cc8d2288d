package com.selvanix.core.audio;

/**
 * What an audio file's tag holds that the app reads: the embedded picture (cover art).
 */
public class Tag {
    private final byte[] apic;
    private final String apicMimeType;

    public Tag(byte[] apic, String apicMimeType) {
        this.apic = apic;
        this.apicMimeType = apicMimeType;
    }

    /** The embedded picture's bytes, or null. */
    public byte[] getApic() {
        return apic;
    }

    public String getApicMimeType() {
        return apicMimeType;
    }
}
