package net.fennora.sytaren.common.httpapi.model;

import java.util.List;

/**
 * The phones that must encode the mirror in software: per brand, its models.
 * JSON: {"device_list":[{"brand","model":[...]}]}.
 */
public class SoftCodeModel {
    public List<Device> device_list;

    public static class Device {
        public String brand;
        /**
         * Several models per brand, so one Device entry covers the whole brand.
         */
        public List<String> model;
    }
}
