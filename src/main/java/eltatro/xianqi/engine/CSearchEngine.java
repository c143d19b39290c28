/*
 * Chooses a move for a Xiangqi-style engine on a 10x9 byte board using negamax alpha-beta search.
 * SearchAGoodMove shares the caller's board rows through CurPosition, adjusts the depth, resets
 * the history table and passes the user colour to the move generator and evaluator. It then either
 * picks a random opening move from tempChessMove or runs AlphaBeta. AlphaBeta makes and unmakes
 * each move on CurPosition, so the board is back in its starting state when it returns. The chosen
 * move ends up in m_cmBestMove and m_umUndoMove.
 */
package eltatro.xianqi.engine;

import java.util.Random;

public class CSearchEngine implements CONSTANT{

	Random random = new Random();
	 /**
	  * Each row is read by SearchAGoodMove as chess id, from x, from y, to x, to y.
	  */
	 int[][] tempChessMove=  {
				{3,1,0,2,2},{3,7,0,6,2},{4,1,2,4,2},{4,7,2,4,2},
				{6,2,0,4,2},{7,0,3,0,4},{7,4,3,4,4},{5,5,0,4,1}};
	 public int redChessId;
	 public  byte[][]   CurPosition; 
	 public CHESSMOVE   m_cmBestMove;       //搜索到的最佳走法
	 public UNDOMOVE    m_umUndoMove;
		        
	 static public final int BARWIDTH=100;        //进度条宽度
	 int barFrame; //进度条帧号
	 int bufId;
	    
	 int m_nMaxDepth;
	 int m_nSearchDepth;            //当前搜索深度    
	 byte nChessID;                        //临时保存 
	 byte m_nUserChessColor;        //用户所执棋子的颜色
	 
	 CMoveGenerator m_pMG;      //走法产生器
	 CEveluation    m_pEval;    //估值函数    
	 CHistoryHeuristic historyHeuristic;      //历史启发表 
	 
	 boolean RedLive, BlackLive; 
	 public boolean bFirstTime;
	 public CSearchEngine(){
		 CurPosition =new byte[10][9]; 		
		 m_cmBestMove = new CHESSMOVE();
		 m_umUndoMove = new UNDOMOVE();
		 m_pMG = new  CMoveGenerator();      //走法产生器
		 m_pEval = new  CEveluation();   
		 historyHeuristic = new CHistoryHeuristic();
			        
		 RedLive =  false; 
		 BlackLive =  false; 	
		 bFirstTime =  false;
	 }
	 
	public CHESSMOVE GetBestMove()        { return m_cmBestMove; }
	 public UNDOMOVE   GetUndoMove()       { return m_umUndoMove; }
	 public void SetSearchDepth(int nDepth)         { m_nSearchDepth = nDepth;  }
	 void SetEveluator(CEveluation pEval)  { m_pEval = pEval;      }
	 void SetMoveGenerator(CMoveGenerator pMG)  { m_pMG = pMG;     }
	 	  // 设置用户所选颜色
	    public void SetUserChessColor(byte nUserChessColor)       { m_nUserChessColor=nUserChessColor;}
	    //取消上一步棋
	    public void UndoChessMove(byte[][] position, CHESSMOVE move, byte nChessID)   {
	        // Moves the piece back to its source square and puts the saved id on the target
	        // square, undoing a capture.
	        position[move.From.y][move.From.x] = position[move.To.y][move.To.x];
	        position[move.To.y][move.To.x] = nChessID;
	    }
	    void RedoChessMove(byte[][] position, CHESSMOVE move) {
	       position[move.To.y][move.To.x] = position[move.From.y][move.From.x];
	       position[move.From.y][move.From.x] = 0;
	    }
	    /**
	     * Scans both palace areas (rows 7-9 and 0-2, columns 3-5); id 1 sets BlackLive and id 8
	     * sets RedLive, and 0 is returned while both are found.
	     */
	    int IsGameOver(byte[][] position,int nDepth) {
	        RedLive=false; BlackLive=false;
	        for (int i=7; i<10; i++) {
	            for (int j=3; j<6; j++) {
	                if (position[i][j]==1)
	                    BlackLive = true;
	                if (position[i][j]==8)
	                    RedLive = true;
	            }
	        }
	        for (int i=0; i<3; i++) {
	            for (int j=3; j<6; j++) {
	                if (position[i][j]==1)
	                    BlackLive = true;
	                if (position[i][j]==8)
	                    RedLive = true;
	            }
	        }
	        // Gives the side to move by ply parity; with m_nMaxDepth 4, nDepth 4 gives side 1 and
	        // nDepth 3 gives side 0.
	        int side = (m_nMaxDepth - nDepth +1  ) % 2;
	        int score =0;
	       // Adding nDepth makes an ending found with more depth left (closer to the root) score
	       // further from zero: 19993 at depth 3 against 19991 at depth 1.
	       if (!RedLive) {
	            if (side==1)
	                score = 19990+ nDepth;
	            else
	                score = -19990- nDepth;
	        }
	        else if (!BlackLive){
	            if (side==1)
	                score = -19990- nDepth;
	            else
	                score = 19990+ nDepth;
	        
	        }
	       return score;
	        
	    }

		/**
		 * The parameter hides the field of the same name; the returned captured id must be passed
		 * to UnMakeMove to restore the square.
		 */
		public byte    MakeMove(byte[][] CurPosition, CHESSMOVE move){
			nChessID = CurPosition[move.To.y][move.To.x];
			CurPosition[move.To.y][move.To.x] = CurPosition[move.From.y][move.From.x];
			CurPosition[move.From.y][move.From.x] = 0;
			return nChessID;
		}
		public byte MakeMoveLast(byte[][] CurPosition,CHESSMOVE move)
		{
			nChessID	   = CurPosition[move.To.y][move.To.x];
			CurPosition[move.To.y][move.To.x] = CurPosition[move.From.y][move.From.x];
			CurPosition[move.From.y][move.From.x] = 0;
			return nChessID;
		}

		/**
		 * Always acts on the CurPosition field, not on a board passed in.
		 */
		void UnMakeMove(CHESSMOVE move,byte nChessID){
			CurPosition[move.From.y][move.From.x] = CurPosition[move.To.y][move.To.x];
			CurPosition[move.To.y][move.To.x] = nChessID;
		}

		// 搜索主函数
		public void  SearchAGoodMove(byte[][] position){

			// 复制行引用，搜索过程中每步走法都会被撤销
			System.arraycopy(position, 0, CurPosition, 0, 10);
			// Maps depth 3 to 4 and 2 to 3; 1 and any other value stay unchanged.
			if (m_nSearchDepth == 3)
				m_nSearchDepth = 4;
			else if (m_nSearchDepth == 2)
				m_nSearchDepth = 3;
			else if (m_nSearchDepth == 1)
				m_nSearchDepth = 1;

			m_nMaxDepth = m_nSearchDepth;
			historyHeuristic.ResetHistoryTable();
			// 向走法生成器和估值器传递用户所选的颜色
			m_pMG.setUserChessColor(m_nUserChessColor);
			m_pEval.setUserColor(m_nUserChessColor);
			
			if(bFirstTime)
			{
				bFirstTime = false;
	    		// 随机挑选
				int i = Math.abs( random.nextInt()%tempChessMove.length);
    			
				
				
			    m_cmBestMove = new CHESSMOVE();
	    	
				m_cmBestMove.From = new CHESSMANPOS();	
				m_cmBestMove.To =  new CHESSMANPOS();
				m_cmBestMove.nChessID = (byte)tempChessMove[i][0];
				m_cmBestMove.From.x = tempChessMove[i][1];
				m_cmBestMove.From.y = tempChessMove[i][2];
				m_cmBestMove.To.x = tempChessMove[i][3];
				m_cmBestMove.To.y = tempChessMove[i][4];
			}
			else{
				// The window ±20000 is wider than any game-over score of ±(19990 + depth) while
				// the depth stays below 10.
				AlphaBeta(m_nMaxDepth, -20000, 20000);
			}
			m_umUndoMove.cmChessMove = m_cmBestMove; 
			// Every search move has been undone, so this reads whatever stood on the target square
			// before the best move, which is the piece an undo must restore.
			m_umUndoMove.nChessID    = CurPosition[m_cmBestMove.To.y][m_cmBestMove.To.x];
		}
	    int   AlphaBeta(int nDepth, int alpha, int beta){
	    	    int nCount;
		        byte nChessID;
		        int nValue, score, bestMove;
		        
		        nValue = IsGameOver(CurPosition,nDepth);
		        
		        if (nValue != 0) 
		        	return nValue;
		        if (nDepth <= 0) {
		            
		            nCount = (m_nMaxDepth-nDepth)%2;
		            return m_pEval.Eveluate(CurPosition,nCount);
		        }
		         // The root has parity 0; the leaf evaluation at 170 uses the same parity through
		         // % 2.
		         nCount = m_pMG.CreatePossibleMove(CurPosition,nDepth, (m_nMaxDepth-nDepth)&0x1);
		        
		        // nValue is reused as this ply's row index, nDepth-1, into the generator's move
		        // list.
		        nValue = nDepth-1;
		        for (int i = 0; i<nCount; i++)
		        
		            m_pMG.m_MoveList[nValue][i].Score = historyHeuristic.GetHistoryScore(m_pMG.m_MoveList[nValue][i]);
		        
		        historyHeuristic.MergeSort(m_pMG.m_MoveList[nValue],nCount,false);
		        
		        bestMove = -1;
		        for (int i = 0; i<nCount; i++){
		            nChessID = MakeMove(CurPosition,m_pMG.m_MoveList[nValue][i]);
		            
		            // Negamax: the child's score is from the opponent's view, so it is negated and
		            // searched with the window flipped.
		            score = - AlphaBeta(nDepth-1, -beta, -alpha);
		            
		            UnMakeMove(m_pMG.m_MoveList[nValue][i],nChessID);
		            
		            if (score > alpha) {
		                alpha = score;
		                bestMove = i;
		                // Only the root records the move, as a reference to the move-list entry.
		                if (nDepth==m_nMaxDepth) 
		                	m_cmBestMove = m_pMG.m_MoveList[nValue][i];
		        
		            }
		            // Beta cutoff: the opponent will avoid this line, so the rest of the moves are
		            // skipped.
		            if (alpha >= beta) {
		                bestMove = i;
		                break;
		            }
		            
		        }
		        
		        // History is updated only when some move raised alpha or caused a cutoff.
		        if (bestMove != -1)
		            historyHeuristic.EnterHistoryScore(m_pMG.m_MoveList[nValue][bestMove], nDepth);
		        
		        return alpha;
		    }
}
