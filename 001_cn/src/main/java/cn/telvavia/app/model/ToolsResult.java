/*
 * Gson reads data as a list of ToolBean next to BaseBean's code and msg. data is null when the
 * answer has no data key.
 */
package cn.telvavia.app.model;

import java.util.List;

import cn.telvavia.app.response.BaseBean;

/** tool/getToolInfos: the tool apps the backend offers. */
public class ToolsResult extends BaseBean {
    private List<ToolBean> data;

    public List<ToolBean> getData() {
        return data;
    }
}
