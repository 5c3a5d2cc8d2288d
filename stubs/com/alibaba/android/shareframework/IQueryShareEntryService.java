// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
// Handed to plugins when they describe themselves; the framework implements it.
package com.alibaba.android.shareframework;

public interface IQueryShareEntryService {
}
