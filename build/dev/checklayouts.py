#!/usr/bin/env python3
# Checks the generated layouts (generated-layouts.txt) against their users: a scroll container has one child, a
# refresh layout wraps its list, an item layout holds each id that its adapter or view holder uses, a row wraps
# its content. In every layout: a LinearLayout of two or more views has an orientation, no match_parent view stands
# ahead of others in its line (without a weight), and three or more shown views in a frame, relative or constraint
# layout each have a place of their own. Prints each fault; usage: [ROOT=checkout] build/dev/checklayouts.py
import os, re, glob, xml.etree.ElementTree as ET
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))); RES=ROOT+'/src/main/res/layout'; A='{http://schemas.android.com/apk/res/android}'
gen=[l.strip()[7:-4] for l in open(os.path.dirname(os.path.abspath(__file__))+'/generated-layouts.txt') if l.strip()]
texts={f:open(f,encoding='utf-8',errors='replace').read() for f in glob.glob(ROOT+'/src/main/java/**/*.[jk]*',recursive=True) if f.endswith(('.java','.kt'))}
def ids(n,seen=()):  # the ids a layout holds, with its includes
    try: r=ET.parse(f'{RES}/{n}.xml').getroot()
    except (OSError,ET.ParseError): return set()
    out=set()
    for e in r.iter():
        if e.get(A+'id'): out.add(e.get(A+'id').split('/')[-1])
        if e.tag=='include' and e.get('layout') and n not in seen: out|=ids(e.get('layout').split('/')[-1],seen+(n,))
    return out
faults=0
def fault(*a):
    global faults; faults+=1; print(*a)
for n in gen:
    try: r=ET.parse(f'{RES}/{n}.xml').getroot()
    except (OSError,ET.ParseError) as e: fault(n,'unreadable',e); continue
    lists=[e for e in r.iter() if e.tag.split('.')[-1] in ('RecyclerView','ListView','GridView','ExpandableListView')]
    for e in r.iter():
        t=e.tag.split('.')[-1]
        if t.endswith('ScrollView') and len(e)>1: fault(n,'scroll container with',len(e),'children')
        if t in ('SmartRefreshLayout','PtrFrameLayout','SwipeRefreshLayout') and not len(e) and any(l not in list(e) for l in lists):
            fault(n,'refresh layout',e.get(A+'id'),'beside its list')
pagers=[f for f,s in texts.items() if re.search(r'ViewPager|Banner',s)]
def is_page(f):  # an adapter of a ViewPager2 or a banner: its pages fill it
    c=(re.findall(r'^(?:\w+\s+)*class\s+(\w+)',texts[f],re.M) or ['-'])[0]
    return re.search(r'\b(Banner|Pager)Adapter\b|FragmentStateAdapter',texts[f]) or any(g!=f and re.search(r'\b'+c+r'\s*[(<]',texts[g]) for g in pagers)
for f,s in texts.items():
    m=re.search(r'R\.layout\.(\w+)',s) if 'implements ViewBinding' in s else None
    if m and m.group(1) in gen:
        for i in sorted(set(re.findall(r'R\.id\.(\w+)',s))-ids(m.group(1))): fault(m.group(1),'lacks',i,'of its binding',os.path.basename(f))
        if re.search(r'\((\w+)\) rootView;\s*\n\s*\n?\s*(?://.*\n\s*)*id =',s) is None and re.search(r'(\w+) (\w+) = \(\1\) rootView;',s) and not ET.parse(f'{RES}/{m.group(1)}.xml').getroot().get(A+'id'):
            fault(m.group(1),'root lacks the id of its binding',os.path.basename(f))
    if 'implements ViewBinding' in s or not re.search(r'ViewHolder|BaseQuickAdapter',s): continue
    lays=[l for l in re.findall(r'R\.layout\.(\w+)',s)]
    if not any(l in gen for l in lays): continue
    have=set().union(*[ids(l) for l in lays])
    used=set(re.findall(r'\b\w*(?:[hH]older|[hH]elper)\s*\.\s*(?:set\w+|add\w*ClickViewIds|addOnClickListener|getView\w*)\s*(?:<[\w.]+>)?\(\s*R\.id\.(\w+)',s))
    used|=set(re.findall(r'(?:itemView|view|convertView)\s*\.\s*findViewById\w*\s*(?:<[\w.]+>)?\(\s*R\.id\.(\w+)',s))
    for i in sorted(used-have): fault(os.path.relpath(f,ROOT),'uses id',i,'that none of',lays,'holds')
    for l in lays:
        if l in gen and not any(is_page(g) for g,t in texts.items() if re.search(r'R\.layout\.'+l+r'\b',t)) and re.search(r'(?:BaseQuickAdapter|ItemType)\w*\s*(?:<[^;{]*?>)?\s*\(\s*(?:\w+\s*,\s*)?R\.layout\.'+l+r'\b|R\.layout\.'+l+r'\s*,\s*\w*(?:parent|Parent|group|Group)\w*\s*,\s*false',s):
            if ET.parse(f'{RES}/{l}.xml').getroot().get(A+'layout_height') in ('match_parent','fill_parent',None): fault(l,'is a row of',os.path.basename(f),'and does not wrap its content')
PLACE={'FrameLayout':'layout_gravity','RelativeLayout':'layout_(?:below|above|to|align|center)','ConstraintLayout':'layout_constraint'}
for p in sorted(glob.glob(RES+'/*.xml')):
    try: r=ET.parse(p).getroot()
    except ET.ParseError: continue
    n=os.path.basename(p)[:-4]
    for e in r.iter():
        t=e.tag.split('.')[-1]; shown=[c for c in e if c.get(A+'visibility')!='gone']; name=e.get(A+'id',t)
        if t in ('LinearLayout','LinearLayoutCompat','CustomLinearLayout'):
            if len(e)>1 and not e.get(A+'orientation'): fault(n,name,'is a LinearLayout with no orientation')
            dim=A+('layout_height' if e.get(A+'orientation')=='vertical' else 'layout_width')
            for c in shown[:-1]:
                if c.get(dim) in ('match_parent','fill_parent') and not c.get(A+'layout_weight'): fault(n,c.get(A+'id',c.tag),'takes the room of the views after it'); break
        kind=next((k for k in PLACE if t.endswith(k) or t in ('CustomRelativeLayout',) and k=='RelativeLayout'),None)
        if kind and sum(not any(re.match(PLACE[kind],a.split('}')[-1]) for a in c.keys()) for c in shown)>=3:
            fault(n,name,'has three or more views with no place in its',kind)
print(faults,'faults')
