package cn.telvavia.app.view;

/**
 * Declaration order fixes each constant's ordinal(), so reordering changes ordinal values.
 */
public enum NavTabType {

    CVM,   // 云云
    VM,    // 机器
    ADD,   // 添加

    MINE, //我的
}
