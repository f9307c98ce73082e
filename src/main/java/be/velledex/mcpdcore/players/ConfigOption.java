/*
 * Pairs an option key with a value of any type. enabled starts true and has no setter here, and
 * the manager writes only enabled options.
 */
package be.velledex.mcpdcore.players;

public class ConfigOption {
    private String key = "";
    private Object value = null;
    private boolean enabled = true;

    public ConfigOption(String key, Object value) {
        setKey(key);
        setValue(value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
