/*
 * Classifies long-number codes as leaf or non-leaf at a target depth. Each code is cut to the part
 * before its targetLevel-th separator. A code as long as its cut is a leaf candidate, while a
 * longer code marks its cut prefix as having children. When a code falls into both groups,
 * non-leaf wins.
 */
package kd.bos.org.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 生成组织树叶子节点器。
 */
public class OrgTreeLeafBuilder {

    private int targetLevel;
    private char longNumberChar;

    /**
     * 构建目标。
     * @param targetLevel 目标级
     * @param longNumberSep 长编码分隔符，如"."
     */
    public OrgTreeLeafBuilder(int targetLevel, String longNumberSep) {
        this.targetLevel = targetLevel;
        // Only the first character of the separator string is used.
        this.longNumberChar = longNumberSep.charAt(0);
    }

    /**
     * 构建叶子节点。
     * @param longNumberList 编码长编码000001|000002|000003.010101
     * @return key为长编码，value为是否叶子节点。
     */
    public Map<String, Boolean> build(List<String> longNumberList) {
        if(longNumberList == null || longNumberList.isEmpty()) {
            return new HashMap<>(0);
        }

        // 返回结构：key为长编码，value为是否叶子节点
        // 编码000001|000002|000003.010101
        // 处理思路：按目标级截取长编码；遍历所有节点
        // 采用noLeaf移除全表查询无法判断有下级但有提示未展开场景
        int count = longNumberList.size();
        // 并行遍历写入，需使用线程安全的集合
        Set<String> leafSet = Collections.synchronizedSet(new HashSet<String>(count));
        Set<String> notLeafSet = Collections.synchronizedSet(new HashSet<String>(count));
        // The parallel stream writes to both sets from several threads, which is why they are
        // synchronized. The loops below run only after forEach returns.
        longNumberList.parallelStream().forEach(rowLongNumber -> {
            String longNumberByLevel = getLongNumberByLevel(rowLongNumber, targetLevel);
            if (rowLongNumber.length() == longNumberByLevel.length()) {
                // 我自己和我的编码一样长，说明是叶子节点
                leafSet.add(rowLongNumber);
            } else {
                // 包含了有下级的情况
                notLeafSet.add(longNumberByLevel);
            }
        });

        // 解决叶子或非叶子包含问题，优先非叶子
        Map<String, Boolean> longNumberLeafMap = new HashMap<String, Boolean>(count);
        for (String longNumber : notLeafSet){
            longNumberLeafMap.put(longNumber, false);
        }

        // A code can be a leaf from its own row and also a prefix of a deeper row. Example with
        // "." at level 1: rows "000001" and "000001.01" both cut to "000001"; the first lands in
        // leafSet, the second in notLeafSet, so the result is {000001: false}.
        leafSet.removeAll(notLeafSet);
        for (String longNumber : leafSet){
            longNumberLeafMap.put(longNumber, true);
        }

        return longNumberLeafMap;
    }

    /**
     * Copies characters up to, but not including, the level-th separator. Example with ".":
     * "000003.010101.02" at level 1 gives "000003", and at level 2 gives "000003.010101". A code
     * with fewer separators comes back whole, and level 0 gives "".
     */
    private String getLongNumberByLevel(String longNumber, int level){
        char[] lnChars = longNumber.toCharArray();
        StringBuilder directLnSb = new StringBuilder();
        int splitCount = 0;
        for (char c : lnChars) {
            if (c == this.longNumberChar) {
                splitCount++;
            }
            if (splitCount == level) {
                break;
            }
            directLnSb.append(c);
        }
        return directLnSb.toString();
    }
}
