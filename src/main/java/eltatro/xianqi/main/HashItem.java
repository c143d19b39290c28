/*
 * Plain record of a zobristLock, a short vl, an int mv, depth and flag.
 */
package eltatro.xianqi.main;

class HashItem{
	int zobristLock;
	short vl;
	int mv;
	byte depth;
	byte flag;
}
