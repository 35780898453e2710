/*
 * Models a nested response. HomeJson carries status, an ok flag, a message and untyped result
 * fields around a DataBean, which splits into BannerBean (a list of BannerListBean and a list of
 * GameentryBean) and CartoonBeanX (a list whose elements are lists of CartoonBean); MapBean has no
 * members. Each class exposes public fields plus getters and setters that store and return the
 * same references, with no copying or validation. Fields typed Object accept any value, so callers
 * must check the runtime type before use.
 */
package com.dorteno.hsp.manyu.entry;

import java.util.List;

public class HomeJson {

    /**
     * status is held as text and ok as a separate boolean; nothing here keeps them consistent, so
     * each is read on its own.
     */
    public String          status;
    public boolean         ok;
    /**
     * Entry point to the nested payload; it is null until assigned, so a chain like
     * getData().getBanner().getBannerList() needs a null check at each step.
     */
    public DataBean        data;
    /**
     * Typed Object, as are resultInt and attribute below, so each holds whatever value was
     * assigned and needs an instanceof check or cast before use.
     */
    public Object          resultString;
    public Object          resultInt;
    public Object          attribute;
    /**
     * MapBean declares no fields, so an instance carries no values of its own.
     */
    public MapBean         map;
    public String          message;

    public Object getAttribute() {
        return attribute;
    }

    public DataBean getData() {
        return data;
    }

    public MapBean getMap() {
        return map;
    }

    public String getMessage() {
        return message;
    }

    public Object getResultInt() {
        return resultInt;
    }

    public Object getResultString() {
        return resultString;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The boolean accessor uses the is prefix; it returns false until setOk or direct assignment
     * changes it.
     */
    public boolean isOk() {
        return ok;
    }

    public void setAttribute(Object attribute) {
        this.attribute = attribute;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMap(MapBean map) {
        this.map = map;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setResultInt(Object resultInt) {
        this.resultInt = resultInt;
    }

    public void setResultString(Object resultString) {
        this.resultString = resultString;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Groups the banner and cartoon sections; either may be null independently of the other.
     */
    public static class DataBean {

        public BannerBean  banner;
        public CartoonBeanX cartoon;

        public BannerBean getBanner() {
            return banner;
        }

        public CartoonBeanX getCartoon() {
            return cartoon;
        }

        public void setBanner(BannerBean banner) {
            this.banner = banner;
        }

        public void setCartoon(CartoonBeanX cartoon) {
            this.cartoon = cartoon;
        }

        /**
         * Holds two independent lists; the getters hand back the stored list itself, so changes
         * made through a returned list show up in this object.
         */
        public static class BannerBean {
            /**
             * Null until assigned; an empty list and a null list are distinct states here.
             */
            public List<BannerListBean> bannerList;
            public List<GameentryBean>  gameentry;

            public List<BannerListBean> getBannerList() {
                return bannerList;
            }

            public List<GameentryBean> getGameentry() {
                return gameentry;
            }

            public void setBannerList(List<BannerListBean> bannerList) {
                this.bannerList = bannerList;
            }

            public void setGameentry(List<GameentryBean> gameentry) {
                this.gameentry = gameentry;
            }

            /**
             * All ten fields are Strings, including sort, show and the two timestamps, so numeric,
             * flag or date use needs parsing by the caller.
             */
            public static class BannerListBean {

                public String id;
                public String sort;
                public String url;
                public String coverUrl;
                public String type;
                public String fid;
                public String linkUrl;
                public String show;
                public String updatedAt;
                public String createdAt;

                /**
                 * Each accessor in this class reads or writes the field of the same name with no
                 * conversion.
                 */
                public String getCoverUrl() {
                    return coverUrl;
                }

                public String getCreatedAt() {
                    return createdAt;
                }

                public String getFid() {
                    return fid;
                }

                public String getId() {
                    return id;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public String getShow() {
                    return show;
                }

                public String getSort() {
                    return sort;
                }

                public String getType() {
                    return type;
                }

                public String getUpdatedAt() {
                    return updatedAt;
                }

                public String getUrl() {
                    return url;
                }

                /**
                 * Setters accept null and overwrite the previous value without checks.
                 */
                public void setCoverUrl(String coverUrl) {
                    this.coverUrl = coverUrl;
                }

                public void setCreatedAt(String createdAt) {
                    this.createdAt = createdAt;
                }

                public void setFid(String fid) {
                    this.fid = fid;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

                public void setShow(String show) {
                    this.show = show;
                }

                public void setSort(String sort) {
                    this.sort = sort;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setUpdatedAt(String updatedAt) {
                    this.updatedAt = updatedAt;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * id is Object here, unlike the String id in BannerListBean, so its runtime type
             * depends on what was assigned.
             */
            public static class GameentryBean {

                public Object id;
                public String coverUrl;
                public String linkUrl;

                public String getCoverUrl() {
                    return coverUrl;
                }

                public Object getId() {
                    return id;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setCoverUrl(String coverUrl) {
                    this.coverUrl = coverUrl;
                }

                public void setId(Object id) {
                    this.id = id;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }
            }
        }

        public static class CartoonBeanX {
            /**
             * Two-level list: each element of the outer list is itself a list of CartoonBean, and
             * either level may be null or empty, so iteration needs checks at both levels.
             */
            public List<List<CartoonBean>> cartoon;

            /**
             * Returns the outer list by reference; the inner lists are likewise shared, not
             * copied.
             */
            public List<List<CartoonBean>> getCartoon() {
                return cartoon;
            }

            public void setCartoon(List<List<CartoonBean>> cartoon) {
                this.cartoon = cartoon;
            }

            /**
             * A flat record of String fields apart from three Object fields: hotComments, type and
             * cartoonNoods.
             */
            public static class CartoonBean {

                public String id;
                public String uid;
                public String ucid;
                public String name;
                public String title;
                public String intro;
                /**
                 * Object-typed, so whatever value was assigned is kept as is and must be
                 * type-checked before use.
                 */
                public Object hotComments;
                public String coverUrl;
                public String sort;
                public String coverUrlWrite;
                public String coverUrl1;
                public String sort1;
                public String coverUrl1Write;
                /**
                 * Object here, while the type field of BannerListBean is a String, so the two
                 * cannot be compared without a conversion.
                 */
                public Object type;
                public String categories;
                public String categorie1;
                public String categorie2;
                public String categorie3;
                public String categorie4;
                public String otherAuth;
                /**
                 * click, like, collect and vote are Strings, so any arithmetic on them requires
                 * parsing first, and a null or non-numeric value has to be handled by the caller.
                 */
                public String click;
                public String like;
                public String collect;
                public String vote;
                public String size;
                public String sex;
                public String checkStatus;
                public String updateStatus;
                public String message;
                public String checkInfo;
                public String news;
                public String cartoonAttr;
                public Object cartoonNoods;
                public String show1;
                public String updatedAt;
                public String createdAt;
                /**
                 * isLike, isCollect and isVote are Strings rather than booleans, so callers
                 * compare their text instead of testing them as flags.
                 */
                public String isLike;
                public String isCollect;
                public String picture;
                public String headUrl;
                public String nickname;
                public String isVote;

                /**
                 * Each accessor from here on reads the field of the same name and returns it
                 * without conversion, including the Object-typed ones.
                 */
                public String getCartoonAttr() {
                    return cartoonAttr;
                }

                public Object getCartoonNoods() {
                    return cartoonNoods;
                }

                public String getCategorie1() {
                    return categorie1;
                }

                public String getCategorie2() {
                    return categorie2;
                }

                public String getCategorie3() {
                    return categorie3;
                }

                public String getCategorie4() {
                    return categorie4;
                }

                public String getCategories() {
                    return categories;
                }

                public String getCheckInfo() {
                    return checkInfo;
                }

                public String getCheckStatus() {
                    return checkStatus;
                }

                public String getClick() {
                    return click;
                }

                public String getCollect() {
                    return collect;
                }

                public String getCoverUrl() {
                    return coverUrl;
                }

                public String getCoverUrl1() {
                    return coverUrl1;
                }

                public String getCoverUrl1Write() {
                    return coverUrl1Write;
                }

                public String getCoverUrlWrite() {
                    return coverUrlWrite;
                }

                public String getCreatedAt() {
                    return createdAt;
                }

                public String getHeadUrl() {
                    return headUrl;
                }

                public Object getHotComments() {
                    return hotComments;
                }

                public String getId() {
                    return id;
                }

                public String getIntro() {
                    return intro;
                }

                public String getIsCollect() {
                    return isCollect;
                }

                public String getIsLike() {
                    return isLike;
                }

                public String getIsVote() {
                    return isVote;
                }

                public String getLike() {
                    return like;
                }

                public String getMessage() {
                    return message;
                }

                public String getName() {
                    return name;
                }

                public String getNews() {
                    return news;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getOtherAuth() {
                    return otherAuth;
                }

                public String getPicture() {
                    return picture;
                }

                public String getSex() {
                    return sex;
                }

                public String getShow1() {
                    return show1;
                }

                public String getSize() {
                    return size;
                }

                public String getSort() {
                    return sort;
                }

                public String getSort1() {
                    return sort1;
                }

                public String getTitle() {
                    return title;
                }

                public Object getType() {
                    return type;
                }

                public String getUcid() {
                    return ucid;
                }

                public String getUid() {
                    return uid;
                }

                public String getUpdateStatus() {
                    return updateStatus;
                }

                public String getUpdatedAt() {
                    return updatedAt;
                }

                public String getVote() {
                    return vote;
                }

                /**
                 * Each setter assigns its argument directly, accepting null and performing no
                 * validation.
                 */
                public void setCartoonAttr(String cartoonAttr) {
                    this.cartoonAttr = cartoonAttr;
                }

                public void setCartoonNoods(Object cartoonNoods) {
                    this.cartoonNoods = cartoonNoods;
                }

                public void setCategorie1(String categorie1) {
                    this.categorie1 = categorie1;
                }

                public void setCategorie2(String categorie2) {
                    this.categorie2 = categorie2;
                }

                public void setCategorie3(String categorie3) {
                    this.categorie3 = categorie3;
                }

                public void setCategorie4(String categorie4) {
                    this.categorie4 = categorie4;
                }

                public void setCategories(String categories) {
                    this.categories = categories;
                }

                public void setCheckInfo(String checkInfo) {
                    this.checkInfo = checkInfo;
                }

                public void setCheckStatus(String checkStatus) {
                    this.checkStatus = checkStatus;
                }

                public void setClick(String click) {
                    this.click = click;
                }

                public void setCollect(String collect) {
                    this.collect = collect;
                }

                public void setCoverUrl(String coverUrl) {
                    this.coverUrl = coverUrl;
                }

                public void setCoverUrl1(String coverUrl1) {
                    this.coverUrl1 = coverUrl1;
                }

                public void setCoverUrl1Write(String coverUrl1Write) {
                    this.coverUrl1Write = coverUrl1Write;
                }

                public void setCoverUrlWrite(String coverUrlWrite) {
                    this.coverUrlWrite = coverUrlWrite;
                }

                public void setCreatedAt(String createdAt) {
                    this.createdAt = createdAt;
                }

                public void setHeadUrl(String headUrl) {
                    this.headUrl = headUrl;
                }

                public void setHotComments(Object hotComments) {
                    this.hotComments = hotComments;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setIntro(String intro) {
                    this.intro = intro;
                }

                public void setIsCollect(String isCollect) {
                    this.isCollect = isCollect;
                }

                public void setIsLike(String isLike) {
                    this.isLike = isLike;
                }

                public void setIsVote(String isVote) {
                    this.isVote = isVote;
                }

                public void setLike(String like) {
                    this.like = like;
                }

                public void setMessage(String message) {
                    this.message = message;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNews(String news) {
                    this.news = news;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setOtherAuth(String otherAuth) {
                    this.otherAuth = otherAuth;
                }

                public void setPicture(String picture) {
                    this.picture = picture;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public void setShow1(String show1) {
                    this.show1 = show1;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public void setSort(String sort) {
                    this.sort = sort;
                }

                public void setSort1(String sort1) {
                    this.sort1 = sort1;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                /**
                 * Accepts any Object, so the field's runtime type is whatever the last caller
                 * passed.
                 */
                public void setType(Object type) {
                    this.type = type;
                }

                public void setUcid(String ucid) {
                    this.ucid = ucid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public void setUpdateStatus(String updateStatus) {
                    this.updateStatus = updateStatus;
                }

                public void setUpdatedAt(String updatedAt) {
                    this.updatedAt = updatedAt;
                }

                public void setVote(String vote) {
                    this.vote = vote;
                }
            }
        }
    }

    /**
     * Empty class, used only as the declared type of HomeJson.map.
     */
    public static class MapBean {
    }
}
