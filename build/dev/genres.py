#!/usr/bin/env python3
# Generates src/main/res for every R.<type>.<name> the code uses and no AAR defines, layouts from the
# ViewBinding classes, and public.xml from the R.java files that stand in the tree.
import os, re, sys, zlib, struct, hashlib, glob, collections, functools
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))); SRC=ROOT+'/src/main/java'; RES=ROOT+'/src/main/res'
EXTRA_SRC=sys.argv[1:]  # more source roots (stubs)
aar=set()
for rt in glob.glob(ROOT+'/target/aar/*/R.txt'):
    for l in open(rt):
        p=l.split()
        if len(p)>=3: aar.add((p[1],p[2]))
# framework attrs are android_ prefixed in styleables
files=[]
for root in [SRC]+EXTRA_SRC:
    for dp,dn,fn in os.walk(root):
        for f in fn:
            if f.endswith(('.java','.kt')): files.append(os.path.join(dp,f))
intree={}  # (type,name)->id
intree_pk=[]
for f in files:
    if os.path.basename(f)=='R.java':
        s=open(f,encoding='utf-8',errors='replace').read()
        typ=None
        for m in re.finditer(r'class (\w+)\s*\{|public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)',s):
            if m.group(1): typ=m.group(1)
            elif typ!='styleable':
                v=int(m.group(3),0)
                k=(typ,m.group(2))
                if k in intree and intree[k]!=v: print('conflict',k,hex(intree[k]),hex(v),f)
                intree.setdefault(k,v)
need=collections.defaultdict(set)
ctx=collections.defaultdict(list)   # layout -> files using it
texts={}
refre=re.compile(r'(?<![\w.])(?:[a-z][\w]*\.)*R\s*\.\s*(anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|transition|xml|fraction|navigation)\s*\.\s*(\w+)')
for f in files:
    if os.path.basename(f)=='R.java': continue
    s=open(f,encoding='utf-8',errors='replace').read()
    texts[f]=s
    for m in refre.finditer(s):
        full=m.group(0)
        if full.startswith('android.R.') or full.startswith('com.android.internal.'): continue
        need[m.group(1)].add(m.group(2))
        if m.group(1)=='layout': ctx[m.group(2)].append(f)
# resources referenced from in-tree R
for (t,n) in intree: need[t].add(n)
# styleables -> attrs
styleables=collections.defaultdict(list)
sty_names=set(need.get('styleable',()))
for n in sorted(sty_names):
    pass
# decide which names are styleable arrays: a name X where X_y also exists, or no underscore-suffixed parent
arrs=set(n for n in sty_names if not any(n.startswith(o+'_') for o in sty_names if o!=n))
# an index name Parent_attr whose array is not named in the code still belongs to the styleable Parent
for n in [n for n in arrs if re.match(r'[A-Z]\w*?_[a-z]\w*$',n)]:
    arrs.discard(n); arrs.add(n.split('_',1)[0])
for n in sty_names:
    for a in arrs:
        if n.startswith(a+'_') and n!=a:
            styleables[a].append(n[len(a)+1:])
for a in arrs: styleables.setdefault(a,[])
def have(t,n): return (t,n) in aar
# ---------------- layouts from bindings
WIDGETS={'View','TextView','ImageView','Button','EditText','LinearLayout','FrameLayout','RelativeLayout','ListView','GridView','ScrollView','HorizontalScrollView','ProgressBar','SeekBar','CheckBox','RadioButton','RadioGroup','Switch','ImageButton','WebView','SurfaceView','TextureView','ViewStub','Space','VideoView','TableLayout','TableRow','ToggleButton','RatingBar','Spinner','AutoCompleteTextView','CheckedTextView','ViewFlipper','ViewAnimator','Chronometer','NumberPicker','TimePicker','DatePicker','CalendarView','GridLayout','ExpandableListView','SearchView','TabHost','TabWidget','ImageSwitcher','TextSwitcher','ViewSwitcher','AbsoluteLayout','MediaController'}
layouts={}
imp_re=re.compile(r'^import ([\w.]+);?\s*$',re.M)
# classes of the tree: name (nested: Outer$Inner) -> (superclass as written, abstract or interface, file)
def package_of(s): return (re.findall(r'^package ([\w.]+)',s,re.M) or [''])[0]
cls={}; fcls=collections.defaultdict(list)
for f,s in texts.items():
    st=[package_of(s),0]; d=0; pend=None
    for m in re.finditer(r'(?=[{}cio])(?:[{}]|\b(class|interface|object)\s+(\w+)((?:(?!\b(?:class|interface|object|fun)\b)[^{};])*))',s):
        if m.group(2):
            h=m.group(3)
            for _ in range(3): h=re.sub(r'<[^<>]*>','',h)
            # Kotlin: the supertype that is called, or the first when the constructors call super
            sup=re.search(r'extends\s+([\w.]+)|:\s*([\w.]+)\s*\(',h) or ': super(' in s[m.end():m.end()+3000] and re.search(r':\s*([\w.]+)()',re.sub(r'\([^()]*\)','',h))
            k=(st[-2]+('$' if st[-1] else '.')+m.group(2)).lstrip('.'); fcls[f].append(k)
            cls[k]=(sup and (sup.group(1) or sup.group(2)),m.group(1)!='class' or bool(re.search(r'\b(abstract|sealed|enum|annotation)\s[\w\s]*$',s[max(0,m.start()-60):m.start()])),f)
            pend=k if s[m.end():m.end()+1]=='{' else None
        elif m.group(0)=='{':
            d+=1
            if pend: st+=[pend,d]; pend=None
        else:
            if st[-1]==d: del st[-2:]
            d-=1
dot={k.replace('$','.'):k for k in cls}
ABSTRACT={'ViewGroup':'FrameLayout','AdapterView':'ListView','AbsListView':'ListView','CompoundButton':'CheckBox','AbsSeekBar':'SeekBar'}
@functools.lru_cache(None)
def qual(t,f,n=0):
    """the concrete View class that type name t names in file f: a class of the tree (nested: Outer$Inner), a widget's short name or a library class; else None"""
    s=texts[f]; h,_,r=t.partition('.'); imps={i.split('.')[-1]:i for i in imp_re.findall(s)}
    c=imps[h]+(r and '.'+r) if h in imps else t
    k=next((dot[x] for x in [c]+[k.replace('$','.') for k in fcls[f] if k.endswith('$'+t.replace('.','$'))]+[package_of(s)+'.'+t] if x in dot),None)
    if k: return k if n>20 or not (cls[k][1] and n==0) and cls[k][0] and qual(cls[k][0],cls[k][2],n+1) else None
    b=c.split('.')[-1]
    if re.sub(r'^android\.(view|widget)\.','',c) in ABSTRACT: return ABSTRACT[b]
    if c in WIDGETS or c.startswith(('android.widget.','android.view.','android.webkit.')): return b if b in WIDGETS else c
    return c if (n or h in imps or re.fullmatch(r'([a-z]\w*\.)+[A-Z][\w.]*',c)) and not c.startswith(('java.','javax.','kotlin.','android.')) else None
for f,s in texts.items():
    if 'implements ViewBinding' not in s: continue
    m=re.search(r'R\.layout\.(\w+)',s)
    if not m: continue
    lay=m.group(1)
    imps={i.split('.')[-1]:i for i in imp_re.findall(s)}
    pkg=re.search(r'^package ([\w.]+);',s,re.M).group(1)
    rm=re.search(r'private final ([\w.]+) rootView;',s)
    root=rm.group(1) if rm else 'View'
    kids=[]
    bm=s[s.find(' bind('):] if ' bind(' in s else ''
    for mm in re.finditer(r'id = R\.id\.(\w+);\s*\n(?:\s*//[^\n]*\n)*\s*([\w.<>]+) (\w+) = (ViewBindings\.findChildViewById\(rootView, id\)|rootView\.findViewById\(id\))?',bm):
        kids.append((mm.group(1),mm.group(2),mm.group(3)))
    # included bindings
    incs={}
    for mm in re.finditer(r'id = R\.id\.(\w+);\s*\n(?:\s*//[^\n]*\n)*\s*View (\w+) = ViewBindings\.findChildViewById\(rootView, id\);[\s\S]{0,200}?(\w+Binding) (\w+) = \3\.bind\(\2\)',bm):
        incs[mm.group(1)]=mm.group(3)
    # root with id
    rid=None
    mm=re.search(r'([\w.]+) (\w+) = \(\1\) rootView;',bm)
    if mm: rid=next((i for i in sorted(need['id']) if re.sub(r'_(\w)',lambda x:x.group(1).upper(),i)==mm.group(2)),re.sub(r'([A-Z])',r'_\1',mm.group(2)).lower())
    def fq(t): return qual(t,f) or 'View'
    layouts[lay]=dict(root=fq(root),rid=rid,binding=os.path.basename(f).split('.')[0],kids=[(i,fq(t)) for i,t,v in kids if t!='View' or i not in incs],incs=incs,pkg=pkg,imps=imps)
# ---------------- helpers
def color_for(name):
    h=hashlib.md5(name.encode()).digest()
    n=name.lower()
    if 'transparent' in n: return '#00000000'
    if 'white' in n: return '#FFFFFFFF'
    if 'black' in n: return '#FF000000'
    m=re.search(r'(?:^|_)([0-9a-fA-F]{6})(?:_|$)',name)
    if m: return '#FF'+m.group(1).upper()
    return '#FF%02X%02X%02X'%(h[0]//2+64,h[1]//2+64,h[2]//2+64)
def png(rgba,w=8,h=8):
    raw=b''.join(b'\x00'+bytes(rgba)*w for _ in range(h))
    def ch(t,d): return struct.pack('>I',len(d))+t+d+struct.pack('>I',zlib.crc32(t+d)&0xffffffff)
    return b'\x89PNG\r\n\x1a\n'+ch(b'IHDR',struct.pack('>IIBBBBB',w,h,8,6,0,0,0))+ch(b'IDAT',zlib.compress(raw))+ch(b'IEND',b'')
def words(n): return n.replace('_',' ').strip()
def dimen(n):
    m=re.search(r'(\d+(?:_\d+)?)',n)
    v=m.group(1).replace('_','.') if m else '8'
    unit='sp' if re.search(r'(^|_)sp|sp_|text|font',n) else 'dp'
    if n.startswith('px') or '_px' in n: unit='px'
    return v+unit
def esc(s): return s.replace('&','&amp;').replace('<','&lt;').replace("'","\\'").replace('"','\\"')
# existing hand-written res
existing=set()
for fp in glob.glob(RES+'/*/*'):
    d=os.path.basename(os.path.dirname(fp)); t=d.split('-')[0]
    if t=='values':
        if os.path.basename(fp).startswith('gen_') or os.path.basename(fp)=='public.xml': continue
        for m in re.finditer(r'<(string|color|dimen|bool|integer|style|attr|item type="(\w+)"|string-array|integer-array|array|plurals|declare-styleable)[^>]*name="([^"]+)"',open(fp).read()):
            tt=m.group(2) or {'string-array':'array','integer-array':'array','declare-styleable':'styleable'}.get(m.group(1),m.group(1))
            existing.add((tt,m.group(3).replace('.','_')))
    else:
        pass  # generated files that exist are kept as they are
def skip(t,n): return have(t,n) or (t,n) in existing
out=collections.defaultdict(list)
NS='xmlns:android="http://schemas.android.com/apk/res/android"'
gen_files={}
for t in sorted(need):
    for n in sorted(need[t]):
        if t=='styleable' or (skip(t,n) and not (t=='id' and (t,n) in intree)): continue
        if t=='string': out['strings'].append(f'    <string name="{n}">{esc(words(n))}</string>')
        elif t=='color': out['colors'].append(f'    <color name="{n}">{color_for(n)}</color>')
        elif t=='dimen': out['dimens'].append(f'    <dimen name="{n}">{dimen(n)}</dimen>')
        elif t=='id':
            out['ids'].append(f'    <item type="id" name="{n}"/>')
        elif t=='bool': out['bools'].append(f'    <bool name="{n}">false</bool>')
        elif t=='integer':
            m=re.search(r'\d+',n); out['integers'].append(f'    <integer name="{n}">{m.group(0) if m else 0}</integer>')
        elif t=='fraction': out['dimens'].append(f'    <item type="fraction" name="{n}">100%</item>')
        elif t=='plurals': out['strings'].append(f'    <plurals name="{n}"><item quantity="other">{esc(words(n))}</item></plurals>')
        elif t=='array':
            kind='string-array'
            for s in texts.values():
                if 'R.array.'+n in s:
                    if re.search(r'getIntArray\(\s*R\.array\.'+n+r'\b',s): kind='integer-array'
                    elif re.search(r'obtainTypedArray\(\s*R\.array\.'+n+r'\b',s): kind='array'
            if kind=='integer-array': items=''.join(f'<item>{i}</item>' for i in range(3))
            elif kind=='array': items=''.join(f'<item>@color/{n}_item</item>' for i in range(1)); out['colors'].append(f'    <color name="{n}_item">{color_for(n)}</color>')
            else: items=''.join(f'<item>{esc(words(n))} {i+1}</item>' for i in range(3))
            out['arrays'].append(f'    <{kind} name="{n}">{items}</{kind}>')
        elif t=='style':
            parent=' parent="Theme.AppCompat.Light.NoActionBar"' if 'theme' in n.lower() else ''
            out['styles'].append(f'    <style name="{n}"{parent}/>')
        elif t=='attr':
            out['attrs'].append(f'    <attr name="{n}" format="reference|color|dimension|string|integer|float|boolean"/>')
        elif t in ('drawable','mipmap'):
            c=color_for(n); rgba=[int(c[i:i+2],16) for i in (3,5,7,1)]
            gen_files[f'{t}/{n}.png']=png(rgba)
        elif t=='layout':
            gen_files[f'layout/{n}.xml']=None
        elif t=='anim':
            gen_files[f'anim/{n}.xml']=f'<?xml version="1.0" encoding="utf-8"?>\n<alpha {NS} android:duration="200" android:fromAlpha="1.0" android:toAlpha="1.0"/>\n'
        elif t=='animator':
            gen_files[f'animator/{n}.xml']=f'<?xml version="1.0" encoding="utf-8"?>\n<objectAnimator {NS} android:duration="200" android:propertyName="alpha" android:valueFrom="1" android:valueTo="1"/>\n'
        elif t=='interpolator':
            gen_files[f'interpolator/{n}.xml']=f'<?xml version="1.0" encoding="utf-8"?>\n<linearInterpolator {NS}/>\n'
        elif t=='menu':
            gen_files[f'menu/{n}.xml']=f'<?xml version="1.0" encoding="utf-8"?>\n<menu {NS}/>\n'
        elif t=='raw':
            gen_files[f'raw/{n}']=b'\0'
        elif t=='font':
            gen_files[f'font/{n}.ttf']='FONT'
        elif t=='transition':
            gen_files[f'transition/{n}.xml']=f'<?xml version="1.0" encoding="utf-8"?>\n<fade {NS}/>\n'
        elif t=='xml':
            if 'path' in n or 'provider' in n: body=f'<paths {NS}>\n    <external-path name="external" path="."/>\n    <files-path name="files" path="."/>\n    <cache-path name="cache" path="."/>\n</paths>\n'
            elif 'network' in n or 'security' in n: body='<network-security-config>\n    <base-config cleartextTrafficPermitted="true"/>\n</network-security-config>\n'
            elif 'widget' in n: body=f'<appwidget-provider {NS} android:minWidth="110dp" android:minHeight="110dp" android:updatePeriodMillis="0"/>\n'
            else: body=f'<PreferenceScreen {NS}/>\n'
            gen_files[f'xml/{n}.xml']='<?xml version="1.0" encoding="utf-8"?>\n'+body
        elif t=='navigation':
            gen_files[f'navigation/{n}.xml']=f'<?xml version="1.0" encoding="utf-8"?>\n<navigation {NS}/>\n'
# styleables
declared_attrs=set(n for (t,n) in aar if t=='attr')|set(need.get('attr',()))
sty=[]
seen_attr=set()
for a in sorted(styleables):
    if have('styleable',a) or ('styleable',a) in existing: continue
    body=[]
    for at in sorted(set(styleables[a])):
        if at.startswith('android_'): body.append(f'<attr name="android:{at[8:]}"/>'); continue
        if at in declared_attrs or at in seen_attr: body.append(f'<attr name="{at}"/>')
        else: body.append(f'<attr name="{at}" format="reference|color|dimension|string|integer|float|boolean"/>'); seen_attr.add(at)
    sty.append(f'    <declare-styleable name="{a}">'+''.join(body)+'</declare-styleable>')
out['attrs']+=sty
# public.xml from in-tree R
pub=[]
for (t,n),v in sorted(intree.items(),key=lambda x:x[1]):
    if t in ('styleable','attr','anim'): continue  # aapt v1 keeps type 1 for attr
    pub.append(f'    <public type="{t}" name="{n}" id="0x{v:08x}"/>')
out['public']=pub
# ---------------- layouts
def tag(t):
    s=t.split('.')[-1]
    if (t.startswith('android.widget.') or t.startswith('android.view.') or t.startswith('android.webkit.') or '.' not in t) and s in WIDGETS: return s
    return f'view class="{t}"' if '$' in t else t
GROUPS=('Layout','Group','ScrollView','Pager','Pager2','RecyclerView','Toolbar','CardView','Bar','NestedScrollView','Banner')
def is_group(t):
    s=t.split('.')[-1]
    return any(s.endswith(g) for g in ('Layout','ViewGroup','ScrollView','ViewPager','ViewPager2','CardView','Toolbar','RadioGroup','Banner','ViewFlipper','ViewAnimator','ViewSwitcher','Layout2')) or s in ('RecyclerView',)
@functools.lru_cache(None)
def decls(f):  # variable or field -> the types it is declared with in file f
    d=collections.defaultdict(list)
    for m in re.finditer(r'\b([A-Z][\w.]*)(?:<[\w.<>, ?]*>)?\s+(\w+(?:\s*,\s*\w+)*)\s*[;=,)]|\b(?:val|var)\s+(\w+)\s*:\s*([\w.]+)',texts[f]):
        for v in re.split(r'\s*,\s*',m.group(2) or m.group(3)): d[v].append(m.group(1) or m.group(4))
    return d
LP='android:layout_width="match_parent" android:layout_height="wrap_content"'
def chain(t):  # the simple names of t and of the classes it extends, as far as the tree shows them
    out=[t]
    while out[-1] in cls and len(out)<20:
        sup,_,f=cls[out[-1]]
        if not sup: break
        out.append(qual(sup,f,1) or sup)
    return [re.split(r'[.$]',x)[-1] for x in out]
def kind(t):
    c=chain(t)
    if any(x in ('SmartRefreshLayout','PtrFrameLayout','SwipeRefreshLayout') for x in c): return 'refresh'
    if any(x.endswith('ScrollView') for x in c): return 'scroll'
    if any(x in ('RecyclerView','ListView','GridView','ExpandableListView','AbsListView') for x in c): return 'list'
    if any(x in ('SimpleComponent','RefreshHeader','RefreshFooter','InternalAbstract') for x in c): return 'part'
    if any(x.endswith(('ImageView','ImageButton')) for x in c): return 'image'
CONTROL=set('back return close delete del clear share eye show hide pwd password add edit more search arrow btn button switch play pause stop next prev previous last setting settings set menu cancel ok confirm sure left right up down select check checkbox refresh scan call phone location locate navi collect like zan comment send mic voice exit expand fold open full fullscreen rotate mute volume minus plus reduce help question cut copy save download upload record remove reset sort filter screen zoom lock unlock favorite star follow radio operate cart publish overturn flip'.split())
def src(i,t):  # a plain placeholder for an image view: one for controls, one for pictures
    ctl='ImageButton' in chain(t) or CONTROL&set(re.findall(r'[a-z]+',re.sub(r'([A-Z])',r'_\1',i).lower()))
    return f' android:src="@drawable/placeholder_{"control" if ctl else "picture"}"'
PAGERS=[f for f,s in texts.items() if re.search(r'ViewPager|Banner',s)]
def is_page(f):  # an adapter of a ViewPager2 or a banner, whose pages must fill it
    return re.search(r'\b(Banner|Pager)Adapter\b|FragmentStateAdapter',texts[f]) or any(re.search(r'\b'+re.escape(re.split(r'[.$]',c)[-1])+r'\s*[(<]',texts[g]) for c in fcls[f] if "$" not in c for g in PAGERS if g!=f)
def is_row(n,L):  # a layout that an adapter inflates for each item
    users=[f for f in ctx.get(n,[])+([f for f,s in texts.items() if L['binding']+'.inflate' in s] if L else []) if 'implements ViewBinding' not in texts[f]]
    if any(is_page(f) for f in users): return False
    if 'item' in n.split('_'): return True
    pats=[r'R\.layout\.'+n+r'\b\s*,\s*(?:\w+\s*\.\s*)?\w*(?:parent|Parent|group|Group|container)\w*\s*,\s*false',r'(?:Adapter|ItemType|Provider)\w*\s*(?:<[^;{]*?>)?\s*\(\s*(?:\w+\s*,\s*)?R\.layout\.'+n+r'\b']
    if L: pats.append(L['binding']+r'\.inflate\([^;]*?,\s*\w*(?:parent|Parent|group|Group)\w*\s*,\s*false')
    return any(re.search(p,texts[f]) for p in pats for f in users)
def kid(i,t,text_tags,inc=None):
    if inc: return dict(id=i,kind=None,tag='include',inc=inc,attrs='',kids=[])
    tg=tag(t); k=kind(t)
    txt=f' android:text="{esc(words(i))}"' if tg in text_tags else ''
    own=t in cls and re.search(r'getDrawable\(\)\s*==\s*null',texts[cls[t][2]])  # a view that gives itself an image
    return dict(id=i,kind=k,tag=tg,attrs=txt+(src(i,t) if k=='image' and not own else ''),kids=[])
def nest(root,rk,kids):
    """a refresh layout wraps the list beside it (and its header and footer when it is the only one); a scroll or
    refresh container holds its views in one vertical LinearLayout"""
    lists=[x for x in kids if x['kind']=='list']; refresh=[x for x in kids if x['kind']=='refresh']
    toks=lambda x:set(x['id'].lower().split('_'))-{'rv','lv','sr','srl','refresh','list','view','layout','recycler','recyclerview'}
    for r in refresh:
        if not lists: break
        l=max(lists,key=lambda l:(len(toks(l)&toks(r)),-lists.index(l))); lists.remove(l); kids.remove(l)
        parts=[x for x in kids if x['kind']=='part'] if len(refresh)==1 else []
        for x in parts: kids.remove(x)
        l['height']='match_parent'; r['kids']=[x for x in parts if 'header' in (x['id']+x['tag']).lower()]+[l]+[x for x in parts if 'header' not in (x['id']+x['tag']).lower()]
        r['height']='0dp" android:layout_weight="1' if root=='LinearLayout' else 'match_parent'
    if rk in ('scroll','refresh') and len([x for x in kids if x['kind']!='part'])>1:
        parts=[x for x in kids if x['kind']=='part'] if rk=='refresh' else []
        box=dict(id=None,kind=None,tag='LinearLayout',attrs=' android:orientation="%s"'%('horizontal' if root.endswith('HorizontalScrollView') else 'vertical'),kids=[x for x in kids if x not in parts])
        kids[:]=[x for x in parts if 'header' in (x['id']+x['tag']).lower()]+[box]+[x for x in parts if 'header' not in (x['id']+x['tag']).lower()]
def emit(x,ind='    '):
    i=f' android:id="@+id/{x["id"]}"' if x['id'] else ''
    lp=LP.replace('"wrap_content"','"%s"'%x['height']) if 'height' in x else LP
    if x['tag']=='include': return [f'{ind}<include{i} layout="@layout/{x["inc"]}" {lp}{x["attrs"]}/>']
    if not x['kids']: return [f'{ind}<{x["tag"]}{i} {lp}{x["attrs"]}/>']
    return [f'{ind}<{x["tag"]}{i} {lp}{x["attrs"]}>']+[l for c in x['kids'] for l in emit(c,ind+'    ')]+[f'{ind}</{x["tag"].split()[0]}>']
# the placeholders that image views show until the code sets their image: a control (its states apart) and a picture
SHAPE='<shape %s android:shape="%s"><solid android:color="%s"/><size android:width="%s" android:height="%s"/></shape>'
gen_files['drawable/placeholder_picture.xml']='<?xml version="1.0" encoding="utf-8"?>\n'+SHAPE%(NS,'rectangle','#FFB0BEC5','48dp','48dp')+'\n'
gen_files['drawable/placeholder_control.xml']='<?xml version="1.0" encoding="utf-8"?>\n<selector %s>\n%s</selector>\n'%(NS,''.join(
    '    <item%s>%s</item>\n'%(st,(SHAPE%('','oval',c,'24dp','24dp')).replace('<shape  ','<shape ')) for st,c in [(' android:state_enabled="false"','#FFCFD8DC'),(' android:state_pressed="true"','#FF0D47A1'),(' android:state_selected="true"','#FF2E7D32'),(' android:state_checked="true"','#FF2E7D32'),(' android:state_activated="true"','#FF2E7D32'),('','#FF1E88E5')]))
for k in list(gen_files):
    if not k.startswith('layout/') : continue
    n=k[7:-4]
    L=layouts.get(n)
    lines=['<?xml version="1.0" encoding="utf-8"?>']
    if L:
        rt=L['root']; root=tag(rt); rid=L['rid']
        if not is_group(L['root']) and L['kids']: root='LinearLayout'; rt='LinearLayout'
        kids=[kid(i,t,('TextView','Button','CheckBox','RadioButton')) for i,t in L['kids']]
        for i,b in L['incs'].items():
            kids.append(kid(i,None,(),re.sub(r'(?<!^)([A-Z])',r'_\1',b[:-7]).lower()))
    else:
        # ids the users of this layout look up, and those an adapter's view holder sets
        ids=collections.OrderedDict()
        fs=ctx.get(n,[]); fs=fs+[cls[q][2] for f in fs for h in sorted(set(re.findall(r'\b(\w+Holder)\s*\(',texts[f]))) for q in [qual(h,f)] if q in cls and cls[q][2] not in fs]
        for f in fs:
            s=texts[f]; found=[]  # (id, type names to try, named at the lookup)
            F=r'(?:findViewById|getView|getViewOrNull)'
            for m in re.finditer(F+r'<([\w.]+)>\(\s*R\.id\.(\w+)',s): found.append((m.group(2),[m.group(1)],1))
            for m in re.finditer(r'\(\s*([\w.]+)\s*\)\s*(?:\w(?:[\w()?!]|\s*\.)*?)?'+F+r'\(\s*R\.id\.(\w+)',s): found.append((m.group(2),[m.group(1)],1))
            for m in re.finditer(r'@BindView\(\s*R\.id\.(\w+)\)\s*(?:public |protected |private |lateinit |var )*(?:\w+\s*:\s*)?([\w.]+)',s): found.append((m.group(1),[m.group(2)],1))
            for m in re.finditer(F+r'(?:<[\w.]+>)?\(\s*R\.id\.(\w+)\s*\)\s*as\??\s*([\w.]+)',s): found.append((m.group(1),[m.group(2)],1))
            for m in re.finditer(F+r'(?:<[\w.]+>)?\(\s*R\.id\.(\w+)\s*\)',s):
                # untyped lookups: the declared type of the variable or field they are assigned to
                a=re.search(r'\b(\w+)\s*(?::\s*[\w.]+\??\s*)?=\s*(?:\(\s*[\w.]+\s*\)\s*)?(?:(?:[\w()?!]|\s*\.)*\s*\.)?\s*$',s[max(0,m.start()-200):m.start()])
                found.append((m.group(1),decls(f)[a.group(1)] if a else [],0))
            if 'ViewHolder' in s or 'BaseQuickAdapter' in s:
                for m in re.finditer(r'\b\w*(?:[hH]older|[hH]elper)\s*\.\s*(set\w+|add\w*ClickViewIds|addOnClickListener)\s*\(\s*R\.id\.(\w+)',s):
                    v=m.group(1); found.append((m.group(2),['TextView' if re.match(r'set(Text|Typeface)',v) else 'ImageView' if v.startswith('setImage') else 'CheckBox' if v.startswith('setChecked') else 'ProgressBar' if v in ('setProgress','setMax') else 'View'],0))
            for i,ts,named in found:
                t=next((q for q in (qual(t,f) for t in ts) if q),'View')
                if t!='View' and (named or ids.get(i)=='View') or i not in ids: ids[i]=t
        root=rt='LinearLayout'; rid=None
        kids=[kid(i,t,('TextView','Button')) for i,t in ids.items()]
    nest(root,kind(rt),kids)
    extra=' android:orientation="vertical"' if root.endswith('LinearLayout') else ''
    if not kids and kind(rt)=='image': extra+=src(rid or n,rt)
    rh='wrap_content' if is_row(n,L) else 'match_parent'
    lines.append(f'<{root} {NS}\n    android:layout_width="match_parent" android:layout_height="{rh}"{extra}'+(f' android:id="@+id/{rid}"' if rid else '')+'>')
    lines+=[l for x in kids for l in emit(x)]
    lines.append(f'</{root.split()[0]}>')
    gen_files[k]='\n'.join(lines)+'\n'
font_src=next((p for p in ['/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'] if os.path.exists(p)),None)
GL=os.path.dirname(os.path.abspath(__file__))+'/generated-layouts.txt'
regen=set(open(GL).read().split()) if os.path.exists(GL) else set()
for k,v in gen_files.items():
    p=os.path.join(RES,k); os.makedirs(os.path.dirname(p),exist_ok=True)
    if os.path.exists(p) and not (k.startswith('layout/') and k in regen): continue
    if [f for f in glob.glob(os.path.splitext(p)[0]+'.*') if f!=p]: continue  # written by hand in another form (a drawable .xml for a .png)
    if k.startswith('layout/'): regen.add(k)
    if v=='FONT':
        if font_src: open(p,'wb').write(open(font_src,'rb').read())
        continue
    if isinstance(v,bytes): open(p,'wb').write(v)
    else: open(p,'w').write(v)
os.makedirs(RES+'/values',exist_ok=True)
for name,lst in out.items():
    if not lst: continue
    open(f'{RES}/values/'+('public' if name=='public' else 'gen_'+name)+'.xml','w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'+'\n'.join(lst)+'\n</resources>\n')
open(GL,'w').write('\n'.join(sorted(regen)))
print({k:len(v) for k,v in out.items()}, len(gen_files), 'layouts from bindings', sum(1 for k in gen_files if k.startswith('layout/') and k[7:-4] in layouts))
