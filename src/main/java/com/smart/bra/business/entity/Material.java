/*
 * Describes one material entry as delivered by the server: id, name, quantity and units, calories
 * and their units, and a share count. Each field is bound to a server key by @JsonProperty, with
 * custom deserializers for the Double and Integer fields. copyOf writes this object's values into
 * another Material.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomDoubleDeserialize;
import com.smart.bra.business.entity.deserialize.CustomIntegerDeserialize;

import java.io.Serializable;

/**
 * 材料实体
 */
public class Material implements Serializable
{
    /**
     * Serialization stream identifier; changing it breaks reading earlier serialized Material
     * objects.
     */
    private static final long serialVersionUID = 366090959450320473L;

    @JsonProperty("MaterialID")
    private String mMaterialId;

    @JsonProperty("MaterialName")
    private String mMaterialName;

    /**
     * Quantity and calories are Double, so fractional amounts such as 1.5 are kept, while their
     * units stay free text beside them.
     */
    @JsonProperty("Quantity")
    @JsonDeserialize(using = CustomDoubleDeserialize.class)
    private Double mQuantity;

    @JsonProperty("Units")
    private String mUnits;

    @JsonProperty("Calories")
    @JsonDeserialize(using = CustomDoubleDeserialize.class)
    private Double mCalories;

    @JsonProperty("CalorieUnits")
    private String mCalorieUnits;

    /**
     * Integer share count read through CustomIntegerDeserialize; it may be null when the server
     * omits it.
     */
    @JsonProperty("NumberShares")
    @JsonDeserialize(using = CustomIntegerDeserialize.class)
    private Integer mNumberShares;

    public String getMaterialId()
    {
        return mMaterialId;
    }

    public void setMaterialId(String materialId)
    {
        mMaterialId = materialId;
    }

    public String getMaterialName()
    {
        return mMaterialName;
    }

    public void setMaterialName(String materialName)
    {
        mMaterialName = materialName;
    }

    public Double getQuantity()
    {
        return mQuantity;
    }

    public void setQuantity(Double quantity)
    {
        mQuantity = quantity;
    }

    public String getUnits()
    {
        return mUnits;
    }

    public void setUnits(String units)
    {
        mUnits = units;
    }

    public Double getCalories()
    {
        return mCalories;
    }

    public void setCalories(Double calories)
    {
        mCalories = calories;
    }

    public String getCalorieUnits()
    {
        return mCalorieUnits;
    }

    public void setCalorieUnits(String calorieUnits)
    {
        mCalorieUnits = calorieUnits;
    }

    public Integer getNumberShares()
    {
        return mNumberShares;
    }

    public void setNumberShares(Integer numberShares)
    {
        mNumberShares = numberShares;
    }

    /**
     * Copies from this object into the argument: after a.copyOf(b), b holds a's seven values and a
     * is unchanged. This runs the reverse way from copyOf in MapLocation and FileTransferParams,
     * where the receiver is the one overwritten.
     */
    public void copyOf(Material targetMaterial)
    {
        if (targetMaterial == null)
        {
            targetMaterial = new Material();
        }
        targetMaterial.setCalories(mCalories);
        targetMaterial.setCalorieUnits(mCalorieUnits);
        targetMaterial.setMaterialId(mMaterialId);
        targetMaterial.setMaterialName(mMaterialName);
        targetMaterial.setNumberShares(mNumberShares);
        targetMaterial.setQuantity(mQuantity);
        targetMaterial.setUnits(mUnits);
    }
}
