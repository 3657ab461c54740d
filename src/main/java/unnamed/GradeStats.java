package unnamed;

/**
 * 应用评分统计：平均分和各星级的人数
 */
public class GradeStats {
    public String avgGrade;
    public int fiveStarCount;
    public int fourStarCount;
    public int threeStarCount;
    public int twoStarCount;
    public int oneStarCount;
    public int zeroStarCount;
    public int totalCount;
}
