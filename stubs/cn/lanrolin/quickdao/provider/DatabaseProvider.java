package cn.lanrolin.quickdao.provider;

/** Stand-in for the quickdao library: the database's identifier quoting. */
public class DatabaseProvider {
    public String escape(String name) {
        return "\"" + name + "\"";
    }
}
