/*
 * Holds the package-private lookup table AccsMessageParser reads. It is filled once, when the
 * class is first loaded.
 */
package com.sl.whale.component.agoo;

import com.sl.whale.module.feed.drift.model.BarrageTaskAccsMessage;
import com.sl.whale.module.feed.drift.model.BottleAccsMessage;
import com.sl.whale.module.feed.list.event.CompletePickTaskAccsMessage;
import com.sl.whale.module.home.main.event.CompleteTask;
import com.sl.whale.module.letter.model.ImAccsMessage;

import java.util.HashMap;
import java.util.Map;

// Maps an ACCS msgType to the class its message is parsed into.
class AccsMessageTypes {
    /**
     * Keys must equal the JSON msgType string exactly, so "06" finds nothing and the parser
     * returns null for it.
     */
    static Map<String, Class> messageTypes = new HashMap<>();
    static {
        messageTypes.put("6", BottleAccsMessage.class);
        messageTypes.put("7", BarrageTaskAccsMessage.class);
        messageTypes.put("8", ImAccsMessage.class);
        messageTypes.put("9", CompletePickTaskAccsMessage.class);
        messageTypes.put("10", CompleteTask.class);
    }
}
