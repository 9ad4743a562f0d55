package cn.telvavia.app.model

/**
 * 激活状态
 */
enum class ActiveStatus {
    /**
     * Only these two states exist, so a when over them needs no else branch.
     */
    ACTIVATED,   //已激活
    INACTIVATED  //未激活
}
