/*
 * Mutable pair of public int coordinates x and y, with no constructor.
 */
package eltatro.xianqi.main;

//点的类，x横坐标，y纵坐标
public class Point {
	public int x;
	public int y;
}
