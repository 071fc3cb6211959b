/*
 * Maps lowercase parameter names to gas grades.
 */
package com.soltador.apis.common.places;

public enum GasType {

    REGULAR("regular"), PLUS("plus"), PREMIUM("premium"), DIESEL("diesel");

    public String paramName;

    private GasType(String paramName) {
        this.paramName = paramName;
    }

    /**
     * Needs an exact, case-sensitive match; unknown or null input returns null.
     */
    public static GasType getByParamName(String value) {
        for (GasType type : values()) {
            if (type.paramName.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
