/*
 * Holds an address as three RegionInfo levels (province, city, county) plus a free-text detail
 * line, mapped to JSON through Gson and to a local table through afinal. The region objects are
 * marked transient for the table, while the three string fields ending in Json are stored instead;
 * nothing in this class converts between the two forms. toString calls toPCQString, which builds
 * on toPCString, and then appends toDString.
 */
package com.pelnovio.xhey.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class AddressInfo implements Serializable
{

    @Transient
    private static final long serialVersionUID = 4891974159712085057L;

    @Transient
    public static final String ALL_CODE = "00";

    @Expose
    @SerializedName("province")
    @Transient
    private RegionInfo province;

    @Expose
    @SerializedName("city")
    @Transient
    private RegionInfo city;

    @Expose
    @SerializedName("county")
    @Transient
    private RegionInfo county;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Local row key with no Expose or SerializedName, kept apart from the server-side addressId.
     */
    private int id;

    @Expose
    @SerializedName("id")
    private String addressId;

    private String cityJson;

    private String provinceJson;

    private String countyJson;

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public RegionInfo getProvince()
    {
        return province;
    }

    public void setProvince(RegionInfo province)
    {
        this.province = province;
    }

    public RegionInfo getCity()
    {
        return city;
    }

    public void setCity(RegionInfo city)
    {
        this.city = city;
    }

    public RegionInfo getCounty()
    {
        return county;
    }

    public void setCounty(RegionInfo county)
    {
        this.county = county;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getAddressId()
    {
        return addressId;
    }

    public void setAddressId(String addressId)
    {
        this.addressId = addressId;
    }

    public String getCityJson()
    {
        return cityJson;
    }

    public void setCityJson(String cityJson)
    {
        this.cityJson = cityJson;
    }

    public String getProvinceJson()
    {
        return provinceJson;
    }

    public void setProvinceJson(String provinceJson)
    {
        this.provinceJson = provinceJson;
    }

    public String getCountyJson()
    {
        return countyJson;
    }

    public void setCountyJson(String countyJson)
    {
        this.countyJson = countyJson;
    }

    /**
     * Copies only the detail text and the three region references, so both objects share the same
     * RegionInfo instances; id, addressId and the Json strings keep their current values.
     */
    public void assign(AddressInfo addressInfo)
    {
        address = addressInfo.getAddress();
        city = addressInfo.getCity();
        county = addressInfo.getCounty();
        province = addressInfo.getProvince();

    }
    
    /**
     * Unlike the other overload, this also takes the addressId, and it builds each region by
     * passing the source's value to RegionInfo.parse instead of sharing an object.
     */
    public void assign(CommonAddressInfo commonAddressInfo)
    {
        this.addressId = commonAddressInfo.getAddressId();
        this.address = commonAddressInfo.getAddress();
        this.city = RegionInfo.parse(commonAddressInfo.getCity());
        this.county = RegionInfo.parse(commonAddressInfo.getCounty());
        this.province = RegionInfo.parse(commonAddressInfo.getProvince());
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(toPCQString());
        buffer.append(toDString());
        return buffer.toString();
    }

    /**
     * Returns "" when province is null, even if city is set. The city name follows the province
     * name with no separator, except for the seven listed province codes, where only the province
     * name is written.
     */
    public String toPCString()
    {
        StringBuffer buffer = new StringBuffer();
        if(province != null)
        {
            buffer.append(province.getName());
            if(!province.getCode().equals("110000") && !province.getCode().equals("310000")
                    && !province.getCode().equals("120000")  && !province.getCode().equals("500000")
                    && !province.getCode().equals("710000")  && !province.getCode().equals("810000")
                    && !province.getCode().equals("820000")
                    )
            {
                if(city != null)
                {
                    buffer.append(city.getName());
                }
            }
        }
        return buffer.toString();
    }
    
    /**
     * A province named P with a code outside the lists, city C and county Q with a non-empty code
     * give "PCQ"; for 710000, 810000 or 820000 only "P" results, because toPCString also drops the
     * city.
     */
    public String toPCQString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(toPCString());
        // Without a province the county is appended as it stands. For province codes 710000,
        // 810000 and 820000 the county is never appended.
        if(county != null && (province == null || !province.getCode().equals("710000") && !province.getCode().equals("810000") && !province.getCode().equals("820000")) ){
        	// A county whose code is null or "" is skipped, even when it has a name.
        	if(!TextUtils.isEmpty(county.getCode())){
	            buffer.append(county.getName());
	        }
        }
        
        return buffer.toString();
    }

    /**
     * A missing detail line becomes "", so toString never prints the word null for it.
     */
    public String toDString()
    {
        if(address == null)
        {
            return "";
        }
        return address;
    }

}
