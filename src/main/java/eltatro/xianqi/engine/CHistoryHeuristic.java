package eltatro.xianqi.engine;

import java.util.Arrays;

//历史启发
public class CHistoryHeuristic {
	//按起点和终点（y * 9 + x）记录的历史得分
	int[][] m_HistoryTable = new int[90][90];

	public void ResetHistoryTable(){
		for (int[] row : m_HistoryTable)
			Arrays.fill(row, 0);
	}

	public int GetHistoryScore(CHESSMOVE move){
		return m_HistoryTable[move.From.y * 9 + move.From.x][move.To.y * 9 + move.To.x];
	}

	//越深的搜索得到的好走法，加分越多
	public void EnterHistoryScore(CHESSMOVE move, int depth){
		m_HistoryTable[move.From.y * 9 + move.From.x][move.To.y * 9 + move.To.x] += 2 << depth;
	}

	/**
	 * Sorts the first n moves by Score, keeping the order of equal scores (Arrays.sort is a merge
	 * sort for objects): direction false puts the highest first, true the lowest first.
	 */
	public void MergeSort(CHESSMOVE[] source, int n, boolean direction){
		Arrays.sort(source, 0, n, (a, b) -> direction ? Integer.compare(a.Score, b.Score) : Integer.compare(b.Score, a.Score));
	}
}
