/*
 * Adds a file key, short and detailed address text, and three Double coordinates to whatever
 * ChatMsgExpandParams holds. copyOf refreshes both the inherited part and these fields from
 * another instance, and toString appends these fields after the parent's text.
 */
package com.smart.bra.business.entity;

/**
 * 地图定位信息实体
 */
public class MapLocation extends ChatMsgExpandParams
{
    /**
     * Serialization stream identifier for this subclass; changing it breaks reading previously
     * serialized instances.
     */
    private static final long serialVersionUID = -1641358808947755048L;
    private String mFileKey;
    private String mSimpleAddress;
    private String mDetailAddress;
    /**
     * Coordinates are boxed and may be null, and no range is checked on any of the three axes.
     */
    private Double mCoordinateX;
    private Double mCoordinateY;
    private Double mCoordinateZ;

    public String getFileKey()
    {
        return mFileKey;
    }

    public void setFileKey(String fileKey)
    {
        mFileKey = fileKey;
    }

    public String getSimpleAddress()
    {
        return mSimpleAddress;
    }

    public void setSimpleAddress(String simpleAddress)
    {
        mSimpleAddress = simpleAddress;
    }

    public String getDetailAddress()
    {
        return mDetailAddress;
    }

    public void setDetailAddress(String detailAddress)
    {
        mDetailAddress = detailAddress;
    }

    public Double getCoordinateX()
    {
        return mCoordinateX;
    }

    public void setCoordinateX(Double coordinateX)
    {
        mCoordinateX = coordinateX;
    }

    public Double getCoordinateY()
    {
        return mCoordinateY;
    }

    public void setCoordinateY(Double coordinateY)
    {
        mCoordinateY = coordinateY;
    }

    public Double getCoordinateZ()
    {
        return mCoordinateZ;
    }

    public void setCoordinateZ(Double coordinateZ)
    {
        mCoordinateZ = coordinateZ;
    }

    /**
     * Calls super.copyOf first so the inherited fields come from the same source, then assigns the
     * six local fields by reference; a null argument fails with NullPointerException by the
     * getFileKey call at the latest.
     */
    public void copyOf(MapLocation mapLocation)
    {
        super.copyOf(mapLocation);
        mFileKey = mapLocation.getFileKey();
        mSimpleAddress = mapLocation.getSimpleAddress();
        mDetailAddress = mapLocation.getDetailAddress();
        mCoordinateX = mapLocation.getCoordinateX();
        mCoordinateY = mapLocation.getCoordinateY();
        mCoordinateZ = mapLocation.getCoordinateZ();
    }

    /**
     * Output is the parent's string followed directly by a bracketed block of this class's six
     * fields, with null values shown as "null".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("[FileKey: ").append(mFileKey).append(", ");
        sb.append("SimpleAddress: ").append(mSimpleAddress).append(", ");
        sb.append("DetailAddress: ").append(mDetailAddress).append(", ");
        sb.append("CoordinateX: ").append(mCoordinateX).append(", ");
        sb.append("CoordinateY: ").append(mCoordinateY).append(", ");
        sb.append("CoordinateZ: ").append(mCoordinateZ).append("]");
        return sb.toString();
    }
}
