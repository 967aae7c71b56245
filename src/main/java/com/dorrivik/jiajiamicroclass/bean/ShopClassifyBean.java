/*
 * Models a result, its note and a shop number, plus a three-level menu tree: top entries with a
 * name hold second-level groups with a type name, and those hold leaf entries with a name, icon
 * and id. Each level is a non-static inner class reached only through getters, so building one
 * from outside needs an instance of every enclosing level.
 */
package com.dorrivik.jiajiamicroclass.bean;

import java.util.List;

public class ShopClassifyBean {
    private String result;
    private String resultNote;
    private String shopNum;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getShopNum() {
        return shopNum;
    }

    /**
     * The getter name differs from the field name fistMenu; anything that binds by field name sees
     * fistMenu.
     */
    public List<FirstMenu> getFirstMenu() {
        return fistMenu;
    }

    private List<FirstMenu> fistMenu;

    public class FirstMenu {
        public String getShopOnceName() {
            return shopOnceName;
        }

        public List<SecondMenu> getSecondMenu() {
            return secondMenu;
        }

        private String shopOnceName;
        private List<SecondMenu> secondMenu;

        public class SecondMenu {
            public String getTypeName() {
                return typeName;
            }

            public List<ThreeMenu> getThreeMenu() {
                return threeMenu;
            }

            private String typeName;
            private List<ThreeMenu> threeMenu;

            public class ThreeMenu {
                public String getMenuName() {
                    return menuName;
                }

                public String getMenuIcon() {
                    return menuIcon;
                }

                public String getMenuId() {
                    return menuId;
                }

                private String menuName;
                private String menuIcon;
                private String menuId;
            }
        }
    }
}
