/*
 * Serializable model for one almanac list item: an id, a category id and name, a title, content, a
 * TYPE_* kind, three int display settings and two flags, plus an attached object. Static helpers
 * map a TYPE_* value, and for two of them a background kind, to colour ints read from the app's
 * resources.
 */
package com.ralrazo.CommData;

import android.content.res.Resources;

import com.nd.calendar.R;

import java.io.Serializable;

public class HuangLiInfo  implements Serializable{

	public static final int TYPE_DEFAULT = 0;

	public static final int TYPE_YI = 1;

	public static final int TYPE_JI = 2;
	
	public static final int TYPE_CHONG = 3;

	/**
	 * Fixed so instances serialized earlier still deserialize while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 313500420061641188L;

	private String mId;

	/**
	 * 类型ID
	 */
	private String mContextNameId;

	private String mContextNameType;

	private String mTitle;

	private String mContent;

	/**
	 * Items start as TYPE_DEFAULT, which the colour helpers send to their default branches.
	 */
	private int mHuangLiType = TYPE_DEFAULT;

	private int mItemMaxLine = 0;

	private int mItemSpacing = 0;

	/**
	 * Starts at -1, which getTitleWidth returns until a width is set.
	 */
	private int mTitleWidth = -1;

	

    // bgType 1 selects the "old" colour variants
    public static int getContentColorByType(Resources resources, int type, int bgType) {
        int res ;

        // Base colour, kept only when the type is unmatched and bgType is not 1.
        res = resources.getColor(R.color.hl_exp_content_main);
        switch(type)
        {
            case TYPE_YI:
                // For example TYPE_YI with bgType 1 gives hl_yi_color_old, while bgType 0 or any
                // other value gives hl_yi_color.
                res = bgType == 1 ? resources.getColor(R.color.hl_yi_color_old) :
                        resources.getColor(R.color.hl_yi_color);
                break;
            case TYPE_JI:
                res = bgType == 1 ? resources.getColor(R.color.hl_ji_color_old) :
                    resources.getColor(R.color.hl_ji_color);
                break;
            case TYPE_CHONG:
                res = bgType == 1 ? resources.getColor(R.color.hl_chong_color_old) :
                    resources.getColor(R.color.hl_chong_color);
                break;
                default:
                    if (bgType == 1){
                        res = resources.getColor(R.color.hl_exp_content_old);
                    }
                    break;
        }

        return res;
    }


	/**
	 * All four branches resolve t_v2_almanac_title, so the result is the same for any type.
	 */
	public static int getTitleColorByType(Resources resources, int type) {
		int defaultRet = resources.getColor(R.color.hl_other_text_color);
		int res = defaultRet;
		switch (type) {
		case TYPE_YI:
				res = resources.getColor(R.color.t_v2_almanac_title);
			break;
		case TYPE_JI:
				res = resources.getColor(R.color.t_v2_almanac_title);
			break;
		case TYPE_CHONG:
				res = resources.getColor(R.color.t_v2_almanac_title);
			break;
		default:
			res = resources.getColor(R.color.t_v2_almanac_title);
			break;
		}

		return res;
	}

    /**
     * bgType matters only for unmatched types: type 0 with bgType 1 gives hl_title_bg_default_old,
     * any other bgType gives gray. YI, JI and CHONG always use their non-old colours.
     */
    public static int getTitleBackGroundColorByType(Resources res, int type, int bgType) {
        int defaultRet = res.getColor(R.color.gray);
        int ret = defaultRet;
        switch (type) {
        case TYPE_YI:
            ret = res.getColor(R.color.hl_yi_color);
            break;
        case TYPE_JI:
            ret = res.getColor(R.color.hl_ji_color);
            break;
        case TYPE_CHONG:
            ret = res.getColor(R.color.hl_chong_color);
            break;
            default:
                if (bgType == 1){
                    ret = res.getColor(R.color.hl_title_bg_default_old);
                }
                break;
        }

        return ret;
    }
    
    

	/**
	 * Part of the serialized state, so assigning an object that is not Serializable makes
	 * serialization throw NotSerializableException.
	 */
	private Object mExtObject = null;
	
	/**
	 * 是否是虚拟item
	 */
	private boolean mIsVirtual = false;
	
	/**
	 * Items count as useful until setIsUseful(false) is called.
	 */
	private boolean mIsUseful = true;

	public String getContent() {
		return mContent;
	}

	/**
	 * Reads the field written by setContextName.
	 */
	public String getContextName() {
		return mContextNameType;
	}

	public String getContextNameId() {
		return mContextNameId;
	}

	public Object getExtObject() {
		return mExtObject;
	}

	public int getHuangliType() {
		return mHuangLiType;
	}

	public String getId() {
		return mId;
	}

	
	public boolean getIsUseful(){
		return mIsUseful;
	}
	
	public boolean getIsVirtual() {
		return mIsVirtual;
	}

	public int getItemMaxLine() {
		return mItemMaxLine;
	}

	public int getItemSpacing() {
		return mItemSpacing;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getTitleWidth() {
		return mTitleWidth;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setContextName(String contextName) {
		mContextNameType = contextName;
	}
	
	public void setContextNameId(String contextNameId) {
		mContextNameId = contextNameId;
	}

	public void setExtObject(Object extObject) {
		mExtObject = extObject;
	}


	/**
	 * Any int is accepted; values outside the TYPE_* constants reach the default branches of the
	 * colour helpers.
	 */
	public void setHuangliType(int huangLiType) {
		mHuangLiType = huangLiType;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setIsUseful(boolean isUseful){
		mIsUseful = isUseful;
	}
	
	public void setIsVirtual(boolean isVirtual) {
		mIsVirtual = isVirtual;
	}

	public void setItemMaxLine(int maxLine) {
		mItemMaxLine = maxLine;
	}

	public void setItemSpacing(int spacing) {
		mItemSpacing = spacing;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleWidth(int width) {
		mTitleWidth = width;
	}
}
