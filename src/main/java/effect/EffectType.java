/*
 * Byte constants that select the animation in EffectAll's switches.
 */
package effect;

public interface EffectType 
{
	byte EFFECT_JIANGJUN=0; 
	byte EFFECT_胜利 = 1;
	byte EFFECT_失败 = 2;
	byte EFFECT_通关 = 3;
}
