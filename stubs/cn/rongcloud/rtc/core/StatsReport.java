// Stand-in for the WebRTC class StatsReport (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public class StatsReport {
    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "[" + name + ": " + value + "]";
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    /** True when a value is named prop, or prints as prop ("[name: value]"). */
    public boolean hasProp(String prop) {
        for (Value v : values) {
            if (v.name.equals(prop) || v.toString().equals(prop)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[id: ").append(id).append(", type: ").append(type).append(", values: ");
        for (Value v : values) {
            sb.append(v).append(", ");
        }
        return sb.append("]").toString();
    }
}
