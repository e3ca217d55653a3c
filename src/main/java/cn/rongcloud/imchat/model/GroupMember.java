/*
 * Defines a member's role in a group, each role carrying the integer stored for it: management is
 * 1 and member is 2.
 */
package cn.rongcloud.imchat.model;

/**
 * 群成员
 */
public class GroupMember {

    /**
     * 群内角色，value 为存储时使用的值
     */
    public enum Role {
        MANAGEMENT(1),
        MEMBER(2);

        private final int value;

        Role(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
