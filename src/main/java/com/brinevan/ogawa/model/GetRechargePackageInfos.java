/*
 * Maps a recharge-package response as a three-level tree of public fields. Data lists packages,
 * each package carries a list of rate entries, and each rate entry carries a list of rate details.
 */
package com.brinevan.ogawa.model;

import java.io.Serializable;
import java.util.List;

public class GetRechargePackageInfos extends BaseGson {
    
    public List<Myorder> Data;

    public class Myorder implements Serializable{

        /**
         * A static constant, and Gson skips static fields by default, so this value never takes
         * part in the JSON mapping.
         */
        public static final String ORDER="order";
        
        public String Id;
        public String PackageName;
        public String BaseAmount;
        public String ReturnRate;
        public boolean IsExisting;
        public String PackageNature;
        public String Remarks;
        public String PackageMoney;
        
        public List<MyRateInfos> rateInfos;

    }
    
    
    
    public class MyRateInfos {

        public String Id;
        public String FunctionType;
        public String Remarks;
        public String FeeId;
        public String FeeName;
        public String FeeNo;
        
        public List<MyRateDetailInfos> rateDetailInfos;
    }

    public class MyRateDetailInfos {
        public String Id;
        public int ChargingMode;
        public int BeforeMinute;
        public String BeforePrice;
        public String AfterPrice;
        public String LowestAmount;
        public String HighestAmount;
        public String Remarks;
    }
    
}
