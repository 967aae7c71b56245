package cn.qqtheme.framework.entity;

/**
 * Stand-in for the address picker library's area entities: a named area of the area data file.
 */
public abstract class Area {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public String getName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
