/*
 * Gson reads data as a list of DeviceRomBean next to BaseBean's code and msg. data is null when
 * the answer has no data key.
 */
package cn.telvavia.app.model;

import java.util.List;

import cn.telvavia.app.response.BaseBean;

/** tool/getTools: the ROMs the backend offers. */
public class RomListModel extends BaseBean {
    private List<DeviceRomBean> data;

    public List<DeviceRomBean> getData() {
        return data;
    }
}
