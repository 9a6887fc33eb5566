/*
 * Pure data holder; the nested class's fields have getters only, with no setters or constructor
 * that assign them.
 */
package net.syladex.yolocall.turntable.bean;

/**
 * 抽奖榜单：每一条是一位中奖者的名字和所得奖品的描述
 */
public class BottomBean {

    public static class BoardListBean {
        private String msg;
        private String name;

        public String getMsg() {
            return msg;
        }

        public String getName() {
            return name;
        }
    }
}
