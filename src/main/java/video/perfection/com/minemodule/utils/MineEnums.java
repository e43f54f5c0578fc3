/*
 * Groups the enums this module uses to turn integer status and type codes into named constants.
 * Each constant stores its integer code, and most enums also store an English label. getValue
 * returns the code and getName returns the label.
 */
package video.perfection.com.minemodule.utils;

public class MineEnums {

    /**
     * 物流状态
     */
    public enum DeliveryStatus {
        WAIT_DELIV(1,"Queued for delivery"),//未发货
        HAS_DELIV(2,"Delivered"),;//已发货

        /**
         * No method in this enum maps a code back to a constant, so matching an incoming value
         * means comparing against getValue.
         */
        int value;
        String name;

        DeliveryStatus(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 地址状态
     */
    public enum AddressStatus {
        /**
         * These codes start at 0 with the filled state, while DeliveryStatus codes start at 1.
         */
        HAS_ADDRESS(0,"Address filled"),//已填地址
        NO_ADDRESS(1,"Add new delivery address");//未填地址

        int value;
        String name;

        AddressStatus(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 奖励类型
     */
    public enum RewardType {
        /**
         * RewardType stores only a code and has no label, so it has no getName.
         */
        COUPON(7),//卡券
        PHONE_CHARGE(8),//充值话费
        ENTITY(9);//实物

        int value;
        RewardType(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 抽奖状态
     */
    public enum RaffleStatus {
        /**
         * RaffleStatus codes run from 0 to 3 with no gaps, and each code has its own label.
         */
        WAIT_AWARDED(0,"Waiting for the raffle draw"),//待开奖
        IN_AWARDED(1,"Raffle ongoing"),//开奖中
        ALREADY_AWARDED(2,"Raffle ended"),//开奖
        FLOW(3,"Refund");//流拍

        int value;
        String name;

        RaffleStatus(int value,String name){
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
