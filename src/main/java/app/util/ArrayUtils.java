package app.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ArrayUtils {
	
	private ArrayUtils(){
		
	}
	/**
	 * Arrays.asList(obj)
	 * @param obj
	 * @return
	 */
	public static <T> List<T> toList(T[] obj){
		// Null or empty input gives a new mutable list; otherwise the list is backed by the array
		// and has a fixed size.
		if(obj==null||obj.length==0){
			return new ArrayList<T>();
		}
		return Arrays.asList(obj);
	}
	
	/**
	 * 去除列表内的重复元素
	 * @param list
	 * @return
	 */
	public static <T> List<T> distinct(List<T> list){
		if(isEmpty(list)){
			return new ArrayList<T>();
		}
		// The order of the result follows HashSet iteration, not the input order. For example, [3,
		// 1, 3] gives the two values 1 and 3 in no fixed order.
		HashSet<T> set = new HashSet<T>(list);
		return new ArrayList<T>(set);
	}
	
	/**
	 * 去除数组内的重复元素
	 * @param array
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] distinctToArray(T[] array, Class<? extends T> classType){
		// Null or empty input gives null, not an empty array.
		if(isEmpty(array)){
			return null;
		}
		HashSet<T> set = new HashSet<T>(toList(array));
		return toTypedArray(new ArrayList<T>(set), classType);
	}
	
	/**
	 * 从列表中取得最大值
	 * @param list
	 * @return 默认为0
	 */
	public static int maxInt(List<Integer> list){
		// An empty list returns 0. A null element throws on unboxing.
		int max = list.isEmpty() ? 0 : list.get(0);
		for(int i : list){
			if(max<i){
				max = i;
			}
		}
		return max;
	}
	
	/**
	 * 从列表中取得最大值
	 * @param array
	 * @return 默认为0
	 */
	public static int maxInt(Integer[] array){
		return maxInt(toList(array));
	}
	
	/**
	 * 从列表中取得最大值
	 * @param list
	 * @return 默认为0
	 */
	public static long maxLong(List<Long> list){
		// Same as maxInt: an empty list returns 0.
		long max = list.isEmpty() ? 0 : list.get(0);
		for(long l : list){
			if(max<l){
				max = l;
			}
		}
		return max;
	}
	
	/**
	 * 从列表中取得最大值
	 * @param array
	 * @return 默认为0
	 */
	public static long maxLong(Long[] array){
		return maxLong(toList(array));
	}
	
	/**
	 * 从列表中取得最小值
	 * @param list
	 * @return 默认为0
	 */
	public static int minInt(List<Integer> list){
		// An empty list returns 0.
		int min = list.isEmpty() ? 0 : list.get(0);
		for(int i : list){
			if(min>i){
				min = i;
			}
		}
		return min;
	}
	
	/**
	 * 从列表中取得最小值
	 * @param array
	 * @return 默认为0
	 */
	public static int minInt(Integer[] array){
		return minInt(toList(array));
	}
	
	/**
	 * 从列表中取得最小值
	 * @param list
	 * @return 默认为0
	 */
	public static long minLong(List<Long> list){
		// Same as minInt: an empty list returns 0.
		long min = list.isEmpty() ? 0 : list.get(0);
		for(long l : list){
			if(min>l){
				min = l;
			}
		}
		return min;
	}
	
	/**
	 * 从列表中取得最小值
	 * @param array
	 * @return 默认为0
	 */
	public static long minLong(Long[] array){
		return minLong(toList(array));
	}
	
	/**
	 * 取得列表长大小, 为空时返回0
	 * @param list
	 * @return 默认为0
	 */
	public static <T> int size(List<T> list){
		return isEmpty(list)?0:list.size();
	}
	
	/**
	 * 取得数组长大小, 为空时返回0
	 * @param array
	 * @return 默认为0
	 */
	public static <T> int size(T[] array){
		return isEmpty(array)?0:array.length;
	}
	
	/**
	 * 测试列表是否为空或长度为0, null与长度为0的列表均返回true
	 * @param list
	 * @return
	 */
	public static <T> boolean isEmpty(List<T> list){
		return list==null||list.size()==0;
	}
	
	/**
	 * 测试数组是否为空或长度为0, null与长度为0的数组均返回true
	 * @param array
	 * @return
	 */
	public static <T> boolean isEmpty(T[] array){
		return array==null||array.length==0;
	}
	
	/**
	 * 转换列表为数组<p/>
	 * 例如: <br/>
	 * List<String> list = new Arraylist<String>(); <br/>
	 * list.add("A"); <br/>
	 * list.add("B"); <br/>
	 * String[] arr = toTypedArray(list, String.class); <br/>
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] toTypedArray(List<T> list, Class<? extends T> classType){
		// A null class type gives null, as does a null or empty list.
		if(list==null||list.size()==0||classType==null){
			return null;
		}
		return list.toArray((T[])java.lang.reflect.Array.newInstance(classType, list.size()));
	}

    //冒泡排序
    public static List<Integer> sortIntList(List<Integer> list,boolean isAsc){
        // A null list throws here; the values are copied out, so the input list is left unchanged.
        int[] arr = new int[list.size()];
        for(int i=0;i<list.size();i++){
            arr[i] = list.get(i).intValue();
        }
     
        arr = bubbleSort(arr, isAsc);
        List<Integer> result = new ArrayList<Integer> ();
        for(int a : arr){
            result.add(a);
        }
        return result;
    }
    
    //--------------------------冒泡排序---------------------------------------------------
    /**
     * 数组排序
     * @param arr 排序数组
     * @param isAsc 是否升序
     * @return
     */
    public static int[] bubbleSort(int[] arr,boolean isAsc) {
        int tmp = 0;
        // The array is sorted in place and the same array is returned. It always runs n-1 full
        // passes with no early exit.
        for(int i=0;i<arr.length-1;i++){
            for(int j=0;j<arr.length-1;j++){
                // The strict comparison means equal values are never swapped, so the sort is
                // stable.
                if (isAsc ? arr[j] > arr[j + 1] : arr[j] < arr[j + 1]) {
                    tmp = arr[j];
                    arr[j] = arr[j+1];
                    arr[j+1] = tmp;
                }
            }
        }
        return arr;
    }

    //----------------------------选择排序-----------------------------------------------
    /**
     * 将一组数据按照从大到小(从小到大)的顺序进行排序<br/>
     *
     * @formatter:on<br/>
     *
     * <pre>
     * <b>选择排序算法：</b>
     * 1、对于一组数据，从零号单元开始，挨个单元和后面的单元中的元素进行比较，找出较小的数据，比较结束后，如果零号单元中的数据不再是最小值，则和其进行交换。<br/>
     * 2、让1号单元和其后面的单元中的元素进行比较，找出较小的数据(设计到两种情况，比1号单元小的数据有多个，只是找个比较小的；一个都没有，自己是较小的)，和1号单元交换。如果正好找到最小的，则交换，如果不是，则不交换。<br/>
     * 3、让i号单元和其后面的单元中的元素进行比较，找出较小的数据(设计到两种情况，比i号单元小的数据有多个，只是找个比较小的；一个都没有，自己是较小的)，和i号单元交换。
     * 如果正好找到最小的，则交换，如果不是，则不交换。<br/>
     * 4、在n-1趟比较结束后，这组数据就会按照从大到小(从小到大)的顺序进行排序。<br/>
     * </pre>
     *
     * @formatter:off ---------------------------------------------------------------------<br/>
     */
    public static List<Integer> selectionSortList(List<Integer> list,boolean isAsc){
        int[] arr = new int[list.size()];
        for(int i=0;i<list.size();i++){
            arr[i] = list.get(i).intValue();
        }
 
        arr = selectionSort(arr, isAsc);
        List<Integer> result = new ArrayList<Integer> ();
        for(int a : arr){
            result.add(a);
        }
        return result;
    }
     
    public static int[] selectionSort(int[] arr,boolean isAsc){
      int temp = 0;                                                      // 存储数据的临时变量
      int maxOrMinIndex = 0;                                             // 存储数组的较大或较小数据的索引变量值
      // Sorts in place. Swapping a far element into position i can change the order of equal
      // values, so this sort is not stable.
      for (int i = 0; i < arr.length - 1; i++) {
        maxOrMinIndex = i;                                         // 初始化该较大或较小数据的索引变量为i
        for (int j = i + 1; j <= arr.length - 1; j++) {
          // 如果(isAsc ? arr[maxOrMinIndex] > arr[j] : arr[maxOrMinIndex] < arr[j])为true,则maxOrMinIndex为较小的索引，否则为较大的索引
          if (isAsc ? arr[maxOrMinIndex] > arr[j] : arr[maxOrMinIndex] < arr[j]) {
            maxOrMinIndex = j;
          }
        }
        if (maxOrMinIndex != i) {                                       // 如果较大或较小数据的索引（maxOrMinIndex）的值不再是原来较大或较小数据的索引（i）的值则要进行交换
          temp = arr[maxOrMinIndex];                                 // 较大或较小数据
          arr[maxOrMinIndex] = arr[i];
          arr[i] = temp;
        }
      }
      return arr;
    }
    

    
    //----------------------------插入排序-----------------------------------------------
    /**
     * 将一组数据按照从大到小(从小到大)的顺序进行排序<br/>
     *
     * @formatter:on<br/>
     *
     * <pre>
     * <b>插入排序算法：</b>
     * 1、0号位置元素不比较，1号元素开始比较(0号元素和1号元素数据进行比较)，如果比较的结果为不是我们期望(如果是从大到小，0号位置的数据应该大于1号数据，否则交换两者数据的位置)的顺序，则var和0号元素进行交换；
     *      如果是我们期望的结果，则直接将var赋予1号元素；<br/>
     * 2、2号元素进行比较 (1号中的数和2号元素数据进行比较)，如果比较的结果不是我们期望的(如果是从大到小，1号位置的数据应该大于2号数据，否则交换两者数据的位置)，则var和1号元素进行交换，让var和0号元素进行比较；
     *      如果是我们期望的结果，则直接将var赋予2号元素；<br/>
     * 3、i号元素开始比较，重复2所进述步骤；<br/>
     * </pre>
     *
     * @formatter:off ---------------------------------------------------------------------<br/>
     */
    public static List<Integer> insertionSortList(List<Integer> list,boolean isAsc){
        int[] arr = new int[list.size()];
        for(int i=0;i<list.size();i++){
            arr[i] = list.get(i).intValue();
        }
 
        arr = insertionSort(arr, isAsc);
        List<Integer> result = new ArrayList<Integer> ();
        for(int a : arr){
            result.add(a);
        }
        return result;
    }
     
    public static int[] insertionSort(int[] arr,boolean isAsc){
        int temp = 0;                                                      // 存储数组元素的临时变量
        int compareIndex = -1;                                             // 比较的下标
        // Sorts in place and is stable, because equal values stop the inner loop.
        for (int i = 1; i < arr.length; i++) {
            temp = arr[i];// 被比较的元素
            compareIndex = -1;
            for(int j = i-1;j >= 0;j--){
                // 如果从大到小排序时，被比较的数比当前数小，或者从小到大排序时，被比较的数比当前数大，则将被比较的数赋予下一个数
                // 否则结束循环
                boolean isFalse = isAsc ? temp < arr[j] : temp > arr[j];
                if(isFalse){
                    arr[j+1] = arr[j];//被比较数赋予下一数
                    compareIndex = j;//下标顺移
                }else{
                    break;
                }
            }
            //如果下标移动了(取决于循环中有没有执行过，执行过则下标会移动)，则将tmp值赋予移动后的下标单元格
            if(compareIndex > -1){
                arr[compareIndex] = temp;
            }
        }
        return arr;
    }
}
