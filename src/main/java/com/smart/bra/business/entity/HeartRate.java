/*
 * Stores one heart-rate record read by Jackson. Its id, time and content come from the server keys
 * HRID, HRTime and HRContent, with the numeric fields passed through the custom Long and Integer
 * deserializers. mBroochMac has no @JsonProperty key, and every field is nullable.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomIntegerDeserialize;
import com.smart.bra.business.entity.deserialize.CustomLongDeserialize;

/**
 * 心率实体
 */
public class HeartRate
{
    @JsonProperty("HRID")
    private String mId;
    /**
     * HRTime is stored as a plain Long, with no unit or time zone fixed by this class.
     */
    @JsonProperty("HRTime")
    @JsonDeserialize(using = CustomLongDeserialize.class)
    private Long mCreateTime;
    @JsonProperty("HRContent")
    @JsonDeserialize(using = CustomIntegerDeserialize.class)
    private Integer mContent;
    private String mBroochMac;

    public String getId()
    {
        return mId;
    }

    public void setId(String id)
    {
        mId = id;
    }

    public Integer getContent()
    {
        return mContent;
    }

    public void setContent(Integer content)
    {
        mContent = content;
    }

    public Long getCreateTime()
    {
        return mCreateTime;
    }

    public void setCreateTime(Long createTime)
    {
        mCreateTime = createTime;
    }

    public String getBroochMac()
    {
        return mBroochMac;
    }

    public void setBroochMac(String broochMac)
    {
        mBroochMac = broochMac;
    }
}
