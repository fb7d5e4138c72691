package cn.lanrolin.util.domain.check.instance;

/** Stand-in for the maker's util library: value checks that fail with IllegalArgumentException. */
public class CheckInstance {
    public static CheckInstance newCheck() {
        return new CheckInstance();
    }

    public CheckInstance notEmptyCheck(Object value, String label) {
        if (null == value || value.toString().isEmpty()) {
            throw new IllegalArgumentException(label + "不能为空!");
        }
        return this;
    }
}
