package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 群成员选择结果中的一项（随 Intent 传递）
 */
public class GroupMemberData implements Serializable {
}
