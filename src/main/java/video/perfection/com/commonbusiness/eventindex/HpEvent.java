/*
 * Three hp signals as plain values: not enough, empty and updated.
 */
package video.perfection.com.commonbusiness.eventindex;

public enum HpEvent {
    Not_enough_hp, Empty_hp, Update_hp
}
