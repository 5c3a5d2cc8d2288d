package com.sl.whale.module.home.topic.repository;

/**
 * The list types of a topic's works, sent as {@code type} to the topic video list API: the first
 * tab ("最新", newest first) and the second ("最热", hottest first, with the host's pinned works on
 * top; that list pages by offset only).
 */
public final class TopicConstants {
    /** Newest works first. */
    public static final long firstId = 1L;
    /** Hottest works first, pinned works on top. */
    public static final long secondId = 2L;

    private TopicConstants() {
    }

    /** The same types through one shared instance, for callers that read them as properties. */
    public static final class Constants {
        public static final Constants instance = new Constants();

        private Constants() {
        }

        public long getFirstId() {
            return firstId;
        }

        public long getSecondId() {
            return secondId;
        }
    }
}
