/*
 * Declares int constants, plus a nested Counter that holds one mutable int for the whole process.
 * Each codeN constant is set to N. The list is out of numeric order and skips values, so check all
 * of it for a number before adding one.
 */
package video.perfection.com.commonbusiness.statistics;

public interface Codes {
    int code1000 = 1000;
    int code30 = 30;
    int code31 = 31;
    int code32 = 32;
    int code33 = 33;
    int code34 = 34;
    int code35 = 35;
    int code36 = 36;
    int code37 = 37;
    int code38 = 38;
    int code39 = 39;
    int code40 = 40;
    int code41 = 41;
    int code42 = 42;
    int code43 = 43;
    int code51 = 51;
    int code55 = 55;
    int code45 = 45;
    int code46 = 46;
    int code62 = 62;
    int code10000 = 10000;
    int code5 = 5;
    int code6 = 6;
    int code7 = 7;
    int code8 = 8;
    int code9 = 9;


    int code10 = 10;
    int code11 = 11;
    int code12 = 12;
    int code13 = 13;
    int code14 = 14;
    int code15 = 15;
    int code16 = 16;

    int code17 = 17;
    int code18 = 18;
    /**
     * Deprecated alias that holds the same value as code18, which is 18.
     */
    @Deprecated
    int legacyCode18 = code18;

    int code19 = 19;

    int code20 = 20;
    int code21 = 21;
    int code22 = 22;

    int code23 = 23;
    int code27 = 27;
    int code28 = 28;
    int code29 = 29;

    // Process-wide holder of a single count value
    class Counter {
        /**
         * Created eagerly when Counter is first loaded, so getInstance never returns null. The
         * count starts at 0, the default value for an int field.
         */
        private static Counter instance = new Counter();

        private Counter() {
        }

        public static synchronized Counter getInstance() {
            return instance;
        }

        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }
}
