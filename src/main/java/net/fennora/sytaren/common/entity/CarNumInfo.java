/*
 * Holds a plate type, province, number and motorcycle CC value in public mutable fields. The
 * values are set through the nested Builder and copied once in the constructor; any field not set
 * stays null or 0.
 */
package net.fennora.sytaren.common.entity;

public class CarNumInfo {
    public CarNumType currentCarType;
    public String province;
    public String number;
    public int motorcycleCC;

    public enum CarNumType {
        /**
         * Each constant carries a fixed string code that type() returns.
         */
        CAR("0"), MOTO("11");
        private final String type;

        CarNumType(String type) {
            this.type = type;
        }

        public String type() {
            return type;
        }
    }

    /**
     * Copies the builder's current values, so later builder changes do not affect this instance.
     */
    public CarNumInfo(Builder builder) {
        currentCarType = builder.currentCarType;
        province = builder.province;
        number = builder.number;
        motorcycleCC = builder.motorcycleCC;
    }

    @Override
    public String toString() {
        return "CarNumInfo{" +
                "currentCarType=" + currentCarType +
                ", province='" + province + '\'' +
                ", number='" + number + '\'' +
                ", motorcycleCC=" + motorcycleCC +
                '}';
    }

    public static final class Builder {
        private CarNumType currentCarType;
        private String province;
        private String number;
        private int motorcycleCC;

        public Builder() {
        }

        public Builder currentCarType(CarNumType val) {
            currentCarType = val;
            return this;
        }

        public Builder province(String val) {
            province = val;
            return this;
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder motorcycleCC(int val) {
            motorcycleCC = val;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several objects.
         */
        public CarNumInfo build() {
            return new CarNumInfo(this);
        }
    }
}
