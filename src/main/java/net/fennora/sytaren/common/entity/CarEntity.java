/*
 * A tree node with an id, a name, a logo and a list of child nodes of the same type. Both
 * constructors start with an empty child list, so addsub_data_list works at once. setsub_data_list
 * replaces that list; after a null is passed, addsub_data_list throws NullPointerException.
 */
package net.fennora.sytaren.common.entity;

import java.util.ArrayList;
import java.util.List;

public class CarEntity {
    private int id;
    private String cname;
    private String logo;
    private List<CarEntity> sub_data_list;

    public CarEntity() {
        this.sub_data_list = new ArrayList();
    }

    public CarEntity(int id, String cname) {
        this.sub_data_list = new ArrayList();
        this.id = id;
        this.cname = cname;
    }

    public void addsub_data_list(CarEntity entity) {
        this.sub_data_list.add(entity);
    }

    public String getCname() {
        return this.cname;
    }

    public int getId() {
        return this.id;
    }

    public String getLogo() {
        return this.logo;
    }

    /**
     * Returns the entity's own list, not a copy, so a caller's changes show up in this entity.
     */
    public List<CarEntity> getSub_data_list() {
        return this.sub_data_list;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setsub_data_list(List<CarEntity> car_entity_list) {
        this.sub_data_list = car_entity_list;
    }
}
