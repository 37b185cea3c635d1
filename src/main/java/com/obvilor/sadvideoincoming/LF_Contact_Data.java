/*
 * Holds one contact record: an integer id, a name, a phone number and a video path. It is filled
 * either by the four-argument constructor or field by field through the setters.
 */
package com.obvilor.sadvideoincoming;

public class LF_Contact_Data {
    /**
     * The fields are package-private, so classes in this package can also read and write them
     * without the accessors.
     */
    int _id;
    String _name;
    String _phone_number;
    String _videoPath;
    public LF_Contact_Data(int id, String mContactName, String mContactMobileNo, String mContactVideoPath){
        this._id = id;
        this._name = mContactName;
        this._phone_number = mContactMobileNo;
        this._videoPath=mContactVideoPath;
    }


    /**
     * Until a setter is called, the strings stay null and _id stays 0.
     */
    public LF_Contact_Data(){
    }

    public int getID()
    {
        return this._id;
    }

    public void setID(int id)
    {
        this._id = id;
    }

    public String getName()
    {
        return this._name;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    public String getPhoneNumber()
    {
        return this._phone_number;
    }

    public void setPhoneNumber(String phone_number)
    {
        this._phone_number = phone_number;
    }
    public String getVideoPath()
    {
        return this._videoPath;
    }

    public void setVideoPath(String videoPath)
    {
        this._videoPath = videoPath;
    }
}
