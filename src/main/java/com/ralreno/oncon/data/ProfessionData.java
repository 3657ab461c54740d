package com.ralreno.oncon.data;

public class ProfessionData {
    public String directionID;
    public String directionName;
    public String professionID;
    public String professionName;
}
