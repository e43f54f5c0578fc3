/*
 * Lists network kinds, each with an integer code, a short name and a Chinese description, and maps
 * a raw code back to its constant.
 */
package yixia.a.network;

public class NetworkTypes {

    public enum NetworkType {

        NONE(-1, "unAvailable", "网络不可用的"),
        UNKNOWN(0, "unKnown", "未知的"),
        WIFI(1, "wifi", "WIFI网络"),
        /**
         * -2 matches no other constant's code, so fromCode(-2) returns MOBILE, while 2, 3 and 4
         * name the generation-specific constants.
         */
        MOBILE(-2, "mobile", "移动网络-具体未知"),
        MOBILE2(2, "2G", "2G网络"),
        MOBILE3(3, "3G", "3G网络"),
        MOBILE4(4, "4G", "4G网络"),
        ETHERNET(11, "ethernet", "以太网"),
        BLUETOOTH(12, "BLUETOOTH", "蓝牙连接"),
        WIMAX(13, "wimax", "全球微波互联接入"),
        ;

        private int code;
        private String name;
        private String desc;

        NetworkType(int code, String name, String desc) {
            this.code = code;
            this.name = name;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Scans every constant in declaration order; an unmatched code such as 5 yields UNKNOWN,
         * never null, so callers can't tell it from a real code 0.
         */
        public static NetworkType fromCode(int inCode) {
            for (NetworkType type : NetworkType.values()) {
                if (inCode == type.code) {
                    return type;
                }
            }
            return UNKNOWN;
        }

    }

}
