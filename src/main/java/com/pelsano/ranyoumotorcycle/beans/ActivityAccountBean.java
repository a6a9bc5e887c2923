/*
 * Holds one paged result of account records together with an applicant entry, using plain fields
 * with getters and setters and no logic of its own. The top-level bean carries the paging numbers
 * and a list of AccountList records, and each AccountList may hold one AccountInfoEntity.
 * Applicant, AccountList and AccountInfoEntity are inner classes, not static ones. Each instance
 * must therefore be created through an enclosing instance: an AccountList needs an
 * ActivityAccountBean, and an AccountInfoEntity needs an AccountList. No setter validates or
 * derives anything, so each value read back is the one last stored.
 */
package com.pelsano.ranyoumotorcycle.beans;

import java.util.List;

public class ActivityAccountBean {

    private Applicant applicant;
    /**
     * total, pages, pageSize and pageNum are stored independently, and nothing here computes pages
     * from total and pageSize. Storing total 25 with pageSize 10 leaves pages at 0 until a caller
     * also stores 3.
     */
    private int total;
    private int pages;
    /**
     * Null until setLists is called. The setter keeps the caller's list reference, so later
     * changes to that list are seen through getLists.
     */
    private List<AccountList> lists;
    private int pageSize;
    private int pageNum;

    public void setApplicant(Applicant applicant) {
        this.applicant = applicant;
    }

    public Applicant getApplicant() {
        return applicant;
    }

    public class Applicant {

        /**
         * Both ids are Long, so they read back as null until set, unlike int fields, which start
         * at 0.
         */
        private Long id;
        private Long amid;
        /**
         * The explicit 0 matches the int default, so an Applicant that is never given a status
         * reports 0.
         */
        private int applyStatus=0;

        public void setamid(Long amid) {
            this.amid = amid;
        }

        public void setapplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }


        public void setId(Long id) {
            this.id = id;
        }

        public int getapplyStatus() {
            return applyStatus;
        }


        public Long getamid() {
            return amid;
        }


        public Long getId() {
            return id;
        }
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setLists(List<AccountList> lists) {
        this.lists = lists;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }

    public List<AccountList> getLists() {
        return lists;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * One record in the lists field. Its int ids start at 0, except id, which is a Long and stays
     * null until setId is called.
     */
    public class AccountList {

        private int amid;
        private int aid;
        private int applyStatus;
        private int isDel;
        /**
         * The numeric times and the ...String fields are separate values. Setting createTime or
         * modifyTime does not update createTimeString or modifyTimeString, so a caller that
         * changes one must change the other itself.
         */
        private long createTime;
        private long modifyTime;
        private String ipStr;
        private String denialReason;
        /**
         * Coordinates are doubles that default to 0.0, so an unset position reads as 0.0, 0.0
         * rather than as missing.
         */
        private double longtitude;
        private double latitude;
        /**
         * Null until setAccountInfo is called. AccountInfoEntity is an inner class of AccountList,
         * so it can only be created from an AccountList instance.
         */
        private AccountInfoEntity accountInfo;
        private String modifyTimeString;
        private String createTimeString;
        private Long id;



        public void setAccountInfo(AccountInfoEntity accountInfo) {
            this.accountInfo = accountInfo;
        }

        public void setModifyTimeString(String modifyTimeString) {
            this.modifyTimeString = modifyTimeString;
        }

        public void setCreateTimeString(String createTimeString) {
            this.createTimeString = createTimeString;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongtitude(double longtitude) {
            this.longtitude = longtitude;
        }

        public void setAmid(int amid) {
            this.amid = amid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public void setIpStr(String ipStr) {
            this.ipStr = ipStr;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setId(Long id) {
            this.id = id;
        }
        public void setDenialReason(String denialReason) {
            this.denialReason = denialReason;
        }

        public AccountInfoEntity getAccountInfo() {
            return accountInfo;
        }


        public String getModifyTimeString() {
            return modifyTimeString;
        }

        public String getCreateTimeString() {
            return createTimeString;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongtitude() {
            return longtitude;
        }

        public int getAmid() {
            return amid;
        }

        public int getAid() {
            return aid;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        public int getIsDel() {
            return isDel;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public String getIpStr() {
            return ipStr;
        }

        public String getDenialReason() {
            return denialReason;
        }

        public Long getId() {
            return id;
        }

        public class AccountInfoEntity {

            /**
             * avatar starts as an empty string, so getAvatar returns a non-null value until
             * setAvatar stores something else. name and nickName start as null.
             */
            private String avatar="";
            private int id;
            private String name;
            private String nickName;

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNickName() {
                return nickName;
            }

            public String getName() {
                return name;
            }

            public int getId() {
                return id;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
