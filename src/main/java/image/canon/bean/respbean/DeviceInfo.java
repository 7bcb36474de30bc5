/*
 * Holds two strings, alias_id and conf_num, through plain accessors with no checks. Each string
 * stays null until its setter runs.
 */
package image.canon.bean.respbean;

public class DeviceInfo extends BaseBean {

    private String alias_id, conf_num;

    public String getAlias_id() {
        return alias_id;
    }

    public String getConf_num() {
        return conf_num;
    }

    public void setAlias_id(String alias_id) {
        this.alias_id = alias_id;
    }

    public void setConf_num(String conf_num) {
        this.conf_num = conf_num;
    }
}
